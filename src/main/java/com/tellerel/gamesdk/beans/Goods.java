package com.tellerel.gamesdk.beans;

// One preset amount on the coin pay page.
public class Goods {
    private String name;
    /**
     * Drives GoodsAdapter.applyStyle. Nothing here keeps only one item selected.
     */
    private boolean select;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
