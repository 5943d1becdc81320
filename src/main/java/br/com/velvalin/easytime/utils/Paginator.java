/*
 * Splits itemsTotal into pages of itemsPerPage, which is 2000 unless given, and hands out
 * successive offsets. The page count rounds up, so 4500 items give 3 pages.
 */
package br.com.velvalin.easytime.utils;

public class Paginator {
    private int itemsTotal;
    private int itemsPerPage = 2000;
    private int numPages;
    private int offset = 0;

    public Paginator(int itemsTotal) {
        this.itemsTotal = itemsTotal;
        numPages = (int) Math.ceil((double) itemsTotal / (double) itemsPerPage);
    }

    public Paginator(int itemsTotal, int itemsPerPage) {
        this.itemsTotal = itemsTotal;
        this.itemsPerPage = itemsPerPage;
        numPages = (int) Math.ceil((double) itemsTotal / (double) itemsPerPage);
    }

    public int getNumPages() {
        return numPages;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * Advances before returning, so the first call yields itemsPerPage rather than 0; the first
     * page's offset is the initial 0.
     */
    public int getNextOffset() {
        offset += itemsPerPage;
        return offset;
    }
}
