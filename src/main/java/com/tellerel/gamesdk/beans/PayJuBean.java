package com.tellerel.gamesdk.beans;

// JSON of the h5 pay bridge call android.h5pay(json).
public class PayJuBean {
    /**
     * Boxed Float: Gson leaves it null when the JSON has no money, and unboxing null throws.
     */
    private Float money;

    public Float getMoney() { return money; }
}
