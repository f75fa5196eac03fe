/*
 * Pairs an integer ID with a left and a right Android Bitmap, held by reference with plain
 * accessors; unlike the other model classes here, it is not Serializable.
 */
package com.solrevo.thermometer.app.model;

import android.graphics.Bitmap;

public class Fish {
	
	private int ID;
	
	private Bitmap leftPhoto; 
	
	private Bitmap rightPhoto;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public Bitmap getLeftPhoto() {
		return leftPhoto;
	}

	public void setLeftPhoto(Bitmap leftPhoto) {
		this.leftPhoto = leftPhoto;
	}

	public Bitmap getRightPhoto() {
		return rightPhoto;
	}

	public void setRightPhoto(Bitmap rightPhoto) {
		this.rightPhoto = rightPhoto;
	}
	

}
