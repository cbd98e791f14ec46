/*
 * Checks getAPSPrice on keys with several size prefixes, on the last mapped index and one past it,
 * and on keys it must reject.
 */
package com.calsaza.popads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class APSPriceMappingsTest {
    @Test
    public void pricePointsOfEachPrefixAndUnknownKeys() {
        assertEquals(1, APSPriceMappings.getAPSPrice("m320x50p1"));
        assertEquals(305, APSPriceMappings.getAPSPrice("m320x50p301"));
        assertEquals(3500, APSPriceMappings.getAPSPrice("m320x50p439"));
        assertEquals(3500, APSPriceMappings.getAPSPrice("m728x90p439"));
        assertEquals(6000, APSPriceMappings.getAPSPrice("mFSp245"));
        assertEquals(5900, APSPriceMappings.getAPSPrice("mVp59"));

        // One past the last mapped index, an upper-case key and null all give 0, so lookups are
        // case-sensitive and do not throw for these inputs.
        assertEquals(0, APSPriceMappings.getAPSPrice("m320x50p440"));
        assertEquals(0, APSPriceMappings.getAPSPrice("M320X50P1"));
        assertEquals(0, APSPriceMappings.getAPSPrice(null));
    }
}
