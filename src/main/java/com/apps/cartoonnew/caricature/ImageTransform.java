/*
 * Mutable holder for an image's position, offset, pivot, scale and rotation, written through one
 * setter per field.
 */
package com.apps.cartoonnew.caricature;

public class ImageTransform {
    /**
     * Scale starts at 1 and rotation at 0, so a transform with nothing set leaves size and angle
     * unchanged. Position, offset and pivot start at 0.
     */
    float x, y, offsetX, offsetY, scale = 1f, pivotX, pivotY;
    float rotation = 0f;

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }
}
