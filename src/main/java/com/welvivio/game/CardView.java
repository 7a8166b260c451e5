package com.welvivio.game;

import android.view.View;
import android.widget.ImageView;

import com.selnovel.logic.Card;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

/**
 * One card of the hand; a tap selects or deselects it, a selected card is lifted.
 */
public class CardView extends ImageView {

	GameActivity controller;
	Card card;

	public CardView(GameActivity controller, Card card) {
		super(controller);
		this.controller = controller;
		this.card = card;
		card.cardView = this;
		int id = card.getImageResourceId();
		setImageResource(id > 0 ? id : R.drawable.card);
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardView.this.card.invertSelected();
				update();
			}
		});
	}

	public GameActivity getController() {
		return controller;
	}

	/** Redraws the selected state. */
	public void update() {
		setSelected(card.isSelected());
		setTranslationY(card.isSelected() ? -SActivity.dpyToPx(18) : 0);
	}
}
