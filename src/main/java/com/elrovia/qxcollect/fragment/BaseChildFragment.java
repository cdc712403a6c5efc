package com.elrovia.qxcollect.fragment;

/**
 * A page of a tabbed pager; its title names the tab.
 */
public class BaseChildFragment extends BaseFragment {

    /**
     * Null until setTitle is called; the tab shows what getTitle returns.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
