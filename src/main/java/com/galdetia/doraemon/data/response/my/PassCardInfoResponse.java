package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * The member's pass cards. title and subtitle, when not empty, apply to every card.
 */
public class PassCardInfoResponse {

    private String title;
    private String subtitle;
    private List<PassCardList.Card> cards;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<PassCardList.Card> getCards() {
        return cards;
    }
}
