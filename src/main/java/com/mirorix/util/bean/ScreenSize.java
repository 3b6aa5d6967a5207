package com.mirorix.util.bean;

/**
 * 屏幕尺寸(像素)
 */
public class ScreenSize {
	private int width;
	private int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
