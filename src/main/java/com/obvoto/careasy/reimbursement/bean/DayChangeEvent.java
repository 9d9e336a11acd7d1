/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.obvoto.careasy.reimbursement.bean;

public class DayChangeEvent {
}
