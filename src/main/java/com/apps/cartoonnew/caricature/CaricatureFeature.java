package com.apps.cartoonnew.caricature;

/**
 * A face area of a style, or a stored face. The points are kept crosswise: centre is the right
 * eye, anchor 1 the left eye, anchorX2 the nose y and anchorY2 the nose x. color is the area's
 * blend colour ("#rrggbb") or null; name is the face's .png file name.
 */
public class CaricatureFeature {
    /**
     * The gender pager picks its page by ordinal, so MALE must stay before FEMALE.
     */
    public enum Gender {
        MALE, FEMALE
    }

    int anchorX1, anchorY1, centerX, centerY, anchorX2, anchorY2;
    String color;
    String name;
    boolean mirrored;
    Gender gender;

    public int getAnchorX1() {
        return anchorX1;
    }

    public void setAnchorX1(int anchorX1) {
        this.anchorX1 = anchorX1;
    }

    public int getAnchorY1() {
        return anchorY1;
    }

    public void setAnchorY1(int anchorY1) {
        this.anchorY1 = anchorY1;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getAnchorX2() {
        return anchorX2;
    }

    public void setAnchorX2(int anchorX2) {
        this.anchorX2 = anchorX2;
    }

    public int getAnchorY2() {
        return anchorY2;
    }

    public void setAnchorY2(int anchorY2) {
        this.anchorY2 = anchorY2;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
