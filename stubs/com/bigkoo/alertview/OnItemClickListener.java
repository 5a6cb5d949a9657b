/*
 * Stand-in for com.bigkoo.alertview (no registry here serves it): hears which item of an
 * AlertView was picked, -1 for Cancel.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
