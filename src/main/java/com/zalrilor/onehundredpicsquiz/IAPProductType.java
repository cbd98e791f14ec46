/*
 * Kinds of store product; CONSUMABLE is the only one declared.
 */
package com.zalrilor.onehundredpicsquiz;

public enum IAPProductType {
    CONSUMABLE
}
