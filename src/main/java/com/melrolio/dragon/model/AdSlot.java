/*
 * Holds the state of one ad reward slot: a status that starts at INIT, a count, a countdown timer
 * and up to three item stacks that callers fill in. The ad and reward stacks always use fixed item
 * ids and only their amounts vary, while the extra stack takes any id and amount.
 */
package com.melrolio.dragon.model;

import com.melrolio.util.Timeout;

public class AdSlot {
    private int count;
    private AdStatus status;
    private int cooldown;
    private Timeout timer;
    private ItemStack adItem;
    private ItemStack rewardItem;
    private ItemStack extraItem;

    public AdSlot() {
        count = 0;
        status = AdStatus.INIT;
        cooldown = 0;
        // The timer is built here and never replaced, so getTimerValue never meets a null timer.
        timer = new Timeout();
        adItem = null;
        rewardItem = null;
        extraItem = null;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int c) {
        count = c;
    }

    public void setExtraItem(int itemId, int amount) {
        extraItem = ItemStack.create(itemId, amount);
    }

    public void addTimer(long t) {
        // Passes t straight to the timer's setDuration, and getTimerValue reads that same timer
        // back through getRemaining.
        timer.setDuration(t);
    }

    public void setStatus(AdStatus s) {
        status = s;
    }

    public AdStatus getStatus() {
        return status;
    }

    public void setCooldown(int c) {
        cooldown = c;
    }

    public long getTimerValue() {
        return timer.getRemaining();
    }

    public void setAdItem(int count) {
        adItem = ItemStack.create(800201, count);
    }

    public ItemStack getAdItem() {
        return adItem;
    }

    public void setRewardItem(int count) {
        rewardItem = ItemStack.create(801001, count);
    }

    public ItemStack getRewardItem() {
        return rewardItem;
    }

    public ItemStack getExtraItem() {
        return extraItem;
    }
}
