package com.android.wslibrary.process;

/**
 * The flash-card page: displayFlashCards(data) over the set's cards.
 */
public class FlashCardRepo {

    public String loadTemplate() {
        return DataRepository.asset("flashcard_template.html");
    }
}
