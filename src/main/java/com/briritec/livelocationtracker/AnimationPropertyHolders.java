/*
 * Each factory wraps PropertyValuesHolder.ofFloat with one fixed view property name (scaleX,
 * scaleY, translationX or translationY) and passes its float varargs through as the keyframes. A
 * single value animates from the property's current value to it, while two or more values are
 * stepped through in order.
 */
package com.briritec.livelocationtracker;

import android.animation.PropertyValuesHolder;

public class AnimationPropertyHolders {

    public static PropertyValuesHolder scaleXHolder(float... value){
        return PropertyValuesHolder.ofFloat("scaleX", value);
    }

    public static PropertyValuesHolder scaleYHolder(float... value){
        return PropertyValuesHolder.ofFloat("scaleY", value);
    }

    public static PropertyValuesHolder translationXHolder(float... value){
        return PropertyValuesHolder.ofFloat("translationX", value);
    }

    public static PropertyValuesHolder translationYHolder(float... value){
        return PropertyValuesHolder.ofFloat("translationY", value);
    }
}
