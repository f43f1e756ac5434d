package com.valsalor.dvsdk.entities;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootstrapDataJsApiFunctionsTest {

    private static String read(String json) throws Exception {
        BootstrapDataJsApiFunctions f = new BootstrapDataJsApiFunctions(new JSONObject(json));
        return f.getGetTagInfoQueryKey() + " " + f.getGetImpressionIdFunction() + " " + f.getAddCompanionIdFunction()
                + " " + f.getGetTagInfoFunction() + " " + f.getFireSdkRenderedFunction();
    }

    @Test
    public void readsTheFiveFunctionsUpToTheFirstMissingKey() throws Exception {
        assertEquals("q g c i f", read("{'infq':'q','gimp':'g','comp':'c','inf':'i','fipx':'f'}"));
        assertEquals("q g null null null", read("{'infq':'q','gimp':'g','inf':'i','fipx':'f'}"));
    }
}
