/*
 * Supplies the group header text for an adapter position; TextHeaderDecoration treats null as no
 * header.
 */
package com.obvoto.careasy.calendar.view.decoration;

/**
 * 头部文字接口
 */

public interface HeaderTextProvider {

    String getHeaderText(int pos);
}
