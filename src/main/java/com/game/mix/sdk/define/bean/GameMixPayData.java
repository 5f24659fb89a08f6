/*
 * Carries one order to IModule.pay: the game's order id and the amount.
 */
package com.game.mix.sdk.define.bean;

public class GameMixPayData {
    private String game_mix_orderId;
    /** In cents. */
    private String money;

    public String getGame_mix_orderId() {
        return game_mix_orderId;
    }

    public void setGame_mix_orderId(String game_mix_orderId) {
        this.game_mix_orderId = game_mix_orderId;
    }

    public String getMoney() {
        return money;
    }

    /**
     * The amount is text in whole cents; UCTest expects "1234" to appear as amount=12.34.
     */
    public void setMoney(String money) {
        this.money = money;
    }
}
