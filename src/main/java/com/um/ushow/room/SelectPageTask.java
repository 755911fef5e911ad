/*
 * Runnable that, when run, moves the chat input bar's page indicator to the page index given at
 * construction.
 */
package com.um.ushow.room;

class SelectPageTask implements Runnable
{
    final ChatInputBar panel;
    private final int index;

    SelectPageTask(ChatInputBar panel, int index)
    {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void run()
    {
        panel.pageIndicator.setCurrentPage(index);
    }
};
