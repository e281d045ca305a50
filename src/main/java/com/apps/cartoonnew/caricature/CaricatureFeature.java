package com.apps.cartoonnew.caricature;

/**
 * A face area of a style, or a stored face: its eyes and nose. color is the area's blend colour
 * ("#rrggbb") or null; name is the face's .png file name.
 */
public class CaricatureFeature {
    /**
     * The gender pager picks its page by ordinal, so MALE must stay before FEMALE.
     */
    public enum Gender {
        MALE, FEMALE
    }

    int leftEyeX, leftEyeY, rightEyeX, rightEyeY, noseY, noseX;
    String color;
    String name;
    boolean mirrored;
    Gender gender;

    public int getLeftEyeX() {
        return leftEyeX;
    }

    public void setLeftEyeX(int leftEyeX) {
        this.leftEyeX = leftEyeX;
    }

    public int getLeftEyeY() {
        return leftEyeY;
    }

    public void setLeftEyeY(int leftEyeY) {
        this.leftEyeY = leftEyeY;
    }

    public int getRightEyeX() {
        return rightEyeX;
    }

    public void setRightEyeX(int rightEyeX) {
        this.rightEyeX = rightEyeX;
    }

    public int getRightEyeY() {
        return rightEyeY;
    }

    public void setRightEyeY(int rightEyeY) {
        this.rightEyeY = rightEyeY;
    }

    public int getNoseY() {
        return noseY;
    }

    public void setNoseY(int noseY) {
        this.noseY = noseY;
    }

    public int getNoseX() {
        return noseX;
    }

    public void setNoseX(int noseX) {
        this.noseX = noseX;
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
