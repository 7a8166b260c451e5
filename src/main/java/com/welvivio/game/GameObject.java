package com.welvivio.game;

import android.widget.Button;

import com.selnovel.logic.Card;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game data of the table: its stake and this player.
 */
public class GameObject {

	public int mark;
	public Player thisPlayer;

	/** table: {"mark":stake,"cards":[codes for Card.decode]}; may be null. */
	public GameObject(JSONObject table, Button bochon) {
		thisPlayer = new Player(bochon);
		update(table);
		JSONArray arr = table == null ? null : table.optJSONArray("cards");
		for (int i = 0; arr != null && i < arr.length(); i++)
			thisPlayer.cards.add(Card.decode(arr.optInt(i)));
	}

	public void update(JSONObject table) {
		if (table != null)
			mark = table.optInt("mark", mark);
	}
}
