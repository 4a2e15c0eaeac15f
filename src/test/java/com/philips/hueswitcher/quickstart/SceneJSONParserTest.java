/*
 * Parses one fixed scene string with Gson into SceneJSONParser and checks what its getters return,
 * including which light-state fields come back as -1 when they count as unset.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

/** A scene's JSON, as the room rows read it through Gson. */
public class SceneJSONParserTest {

    /**
     * The three lights cover distinct cases: light 1 has a ct with zero hue and sat, light 2 has
     * hue, sat and xy but no ct key, and light 3 is off with only a ct.
     */
    private static final String SCENE = "{\"name\":\"Relax\",\"lights\":[\"1\",\"2\",\"3\"],\"version\":2,"
            + "\"lightstates\":{"
            + "\"1\":{\"on\":true,\"bri\":144,\"hue\":0,\"sat\":0,\"ct\":447},"
            + "\"2\":{\"on\":true,\"bri\":200,\"hue\":46920,\"sat\":254,\"xy\":[0.15,0.06]},"
            + "\"3\":{\"on\":false,\"ct\":600}}}";

    @Test
    public void sceneRowReadsNameLightsAndStates() {
        SceneJSONParser scene = new Gson().fromJson(SCENE, SceneJSONParser.class);

        assertEquals("Relax", scene.getName());
        assertEquals(Arrays.asList("1", "2", "3"), scene.getLightIDs());
        SceneJSONParser.LightStates white = scene.getLightStates().get("1");
        assertTrue(white.isOn());
        assertEquals(144, white.getBrightness());
        // hue and sat both 0 is a white light: both read as unset
        assertEquals(-1, white.getHue());
        assertEquals(-1, white.getSat());
        // 447 lies inside the accepted range, so it comes back unchanged.
        assertEquals(447, white.getCt());

        SceneJSONParser.LightStates blue = scene.getLightStates().get("2");
        assertEquals(46920, blue.getHue());
        assertArrayEquals(new double[]{0.15, 0.06}, blue.getXY(), 1e-9);
        // Light 2's JSON has no ct key at all, so a missing field also reads as -1.
        assertEquals(-1, blue.getCt());

        SceneJSONParser.LightStates off = scene.getLightStates().get("3");
        // out of the 153..500 mired range
        assertEquals(-1, off.getCt());
    }
}
