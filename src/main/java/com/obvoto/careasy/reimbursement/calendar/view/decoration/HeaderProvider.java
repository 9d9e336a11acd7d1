package com.obvoto.careasy.reimbursement.calendar.view.decoration;

/**
 * Gives the group name for an adapter position; null means that position gets no header or offset.
 */
public interface HeaderProvider {
    String getHeaderName(int position);
}
