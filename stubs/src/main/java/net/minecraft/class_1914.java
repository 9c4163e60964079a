// Stand-in for Minecraft's TradeOffer (class_1914): one trade of a merchant.
package net.minecraft;

public record class_1914(class_9306 firstBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
    @Override
    public String toString() {
        return firstBuyItem.count() + " " + firstBuyItem.item() + " -> " + sellItem + " (max uses " + maxUses + ", xp " + merchantExperience + ", price multiplier " + priceMultiplier + ")";
    }
}
