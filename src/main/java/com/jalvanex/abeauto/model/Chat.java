/*
 * Holds one chat message with its author and a long sort key exposed through Sortable.
 */
package com.jalvanex.abeauto.model;

/**
 * Chat class
 */
public class Chat implements Sortable<Long> {

    private String message;
    private String author;
    private long sorter;

    private Chat() { }

    public Chat(String message, String author, long sorter) {
        this.message = message;
        this.author = author;
        this.sorter = sorter;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Boxes the primitive sorter into a Long to satisfy Sortable.
     */
    public Long getSorter() {
        return sorter;
    }
}
