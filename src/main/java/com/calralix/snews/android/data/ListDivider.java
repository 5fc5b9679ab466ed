/*
 * Groups one nested holder class that keeps a single divider view reference.
 */
package com.calralix.snews.android.data;

import android.view.View;

public class ListDivider
{
    public static class ViewHolderGroupDivider
    {
        public View divider;
    }
}
