// Stand-in for the engine's text holder: keeps the text a view shows.
package com.engine.core.view;

public class TextLabel extends ViewContent {
	private String text;

	public TextLabel(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public ViewContent copy() {
		return new TextLabel(text);
	}
}
