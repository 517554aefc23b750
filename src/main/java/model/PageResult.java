package model;

import java.util.List;

/**
 * The photos loaded so far, the address of the next page, and whether the last load failed.
 */
public final class PageResult {
    public List items;
    public String nextPage;
    public boolean failed;
}
