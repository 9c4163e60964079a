/*
 * Holds one trade's input item and amount, output item and amount, use limit, experience and price
 * multiplier as public fields set by a single constructor.
 */
package com.obnevio.simpleoneblock;

public class TradeEntry {
    public String inputItem;
    public int inputAmount;
    public String outputItem;
    public int outputAmount;
    public int maxUses;
    public int experience;
    public float priceMultiplier;

    public TradeEntry(String inputItem, int inputAmount, String outputItem, int outputAmount, int maxUses, int experience, float priceMultiplier) {
        this.inputItem = inputItem;
        this.inputAmount = inputAmount;
        this.outputItem = outputItem;
        this.outputAmount = outputAmount;
        this.maxUses = maxUses;
        this.experience = experience;
        this.priceMultiplier = priceMultiplier;
    }
}
