package com.welratec.report.overview.cell;

/**
 * The text of one cell of the report table: a column title, a bottom-row text or a row's value.
 */
public class TableCell {

    private final String text;

    public TableCell(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
