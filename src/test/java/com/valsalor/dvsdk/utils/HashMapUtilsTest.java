package com.valsalor.dvsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashMapUtilsTest {

    @Test
    public void keepsOnlyObjectValuesAndGivesAnEmptyMapForBadJson() {
        HashMap<String, Object> map = HashMapUtils.convertToHashMap("{'a':{'x':1},'b':'text','c':[1],'d':{}}");
        assertEquals("[a, d]", new java.util.TreeSet<>(map.keySet()).toString());
        assertEquals("{\"x\":1}", map.get("a").toString());
        assertTrue(HashMapUtils.convertToHashMap("{broken").isEmpty());
    }
}
