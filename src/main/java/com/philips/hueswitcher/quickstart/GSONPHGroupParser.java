/*
 * Models one light group read from a JSON object: its name, light ID array and type, plus a nested
 * action object with colour and brightness settings and a nested state object with two on flags.
 * The fields are private and have no setters, so they are filled only by reflection or keep their
 * initial marker values such as "group_name_notset". Getters read inside try blocks that log and
 * fall back to a default. toString joins everything into one line for logging.
 */
package com.philips.hueswitcher.quickstart;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class GSONPHGroupParser {

    private String name = "group_name_notset";
    private String[] lights = {"lightID_notset"};
    private String type = "group_type_notset";

    /**
     * Either stays null when no nested object is assigned; toString and the getters below then
     * behave as noted there.
     */
    private Action action;
    private State state;

    @Override
    public String toString() {
        String lightlist = "Unknown";
        try {
            lightlist = Arrays.toString(lights);
        } catch (Exception e) {
            Log.w("Exception", e);
        }

        // If state or action is null, its toString call throws, which is caught and turns the
        // whole result into "error" followed by the exception.
        try {
            return "name: " + name + ", " +
                    "lights: " + lightlist + ", " +
                    "type: " + type + ", " +
                    "state: " + state.toString() + ", " +
                    "action: " + action.toString();
        } catch (Exception e) {
            Log.w("Exception", e);
            return "error" + e;
        }
    }

    /**
     * Holds the two flags of the nested state object, both false until assigned.
     */
    public class State {

        private boolean all_on = false;
        private boolean any_on = false;

        @Override
        public String toString() {
            try {
                return
                        "all_on: " + all_on + ", " +
                                "any_on: " + any_on;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "error" + e;
            }
        }

        public boolean getAll_on() {
            try {
                return all_on;
            } catch (Exception e) {
                Log.w("Exception", e);
                return false;
            }
        }


        public boolean getAny_on() {
            try {
                return any_on;
            } catch (Exception e) {
                Log.w("Exception", e);
                return false;
            }
        }
    }


    /**
     * Holds the nested action object; numeric fields start at 0 and text fields at marker strings.
     */
    public class Action {

        private boolean on = false;
        private int bri = 0;
        private int hue = 0;
        private int sat = 0;
        private String effect = "group_effect_notset";
        private double[] xy = {0, 0};
        private int ct = 0;
        private String alert = "group_alert_notset";
        private String colormode = "group_colormode_notset";

        @Override
        public String toString() {

            // x and y stay 0 when xy is null or shorter, and the exception is logged; with xy =
            // {0.3}, x becomes 0.3 before the read of the second entry throws, so y stays 0.
            double x = 0;
            double y = 0;
            try {
                x = xy[0];
                y = xy[1];
            } catch (Exception e) {
                Log.w("Exception", e);
            }

            try {
                return
                        "on: " + on + ", " +
                                "bri: " + bri + ", " +
                                "hue: " + hue + ", " +
                                "sat: " + sat + ", " +
                                "effect: " + effect + ", " +
                                "x: " + x + ", " +
                                "y: " + y + ", " +
                                "ct: " + ct + ", " +
                                "alert: " + alert + ", " +
                                "colormode: " + colormode;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "error" + e;
            }
        }

        public int getBrightness() {
            try {
                return bri;
            } catch (Exception e) {
                Log.w("Exception", e);
                return 0;
            }
        }

        public int getHue() {
            try {
                return hue;
            } catch (Exception e) {
                Log.w("Exception", e);
                return 0;
            }
        }

        public int getSat() {
            try {
                return sat;
            } catch (Exception e) {
                Log.w("Exception", e);
                return 0;
            }
        }

        public String getEffect() {
            try {
                return effect;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "noEffect";
            }
        }

        /**
         * Reads the first xy entry, falling back to 0 after logging when the array is null or
         * empty.
         */
        public double getX() {
            double x = 0;
            try {
                x = xy[0];
            } catch (Exception e) {
                Log.w("Exception", e);
            }
            return x;
        }

        /**
         * Reads the second xy entry, falling back to 0 when the array is null or holds only one
         * value.
         */
        public double getY() {
            double y = 0;
            try {
                y = xy[1];
            } catch (Exception e) {
                Log.w("Exception", e);
            }
            return y;
        }

        public int getCT() {
            try {
                return ct;
            } catch (Exception e) {
                Log.w("Exception", e);
                return 0;
            }
        }

        public String getAlert() {
            try {
                return alert;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "noAlert";
            }
        }

        public String getColorMode() {
            try {
                return colormode;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "nocolormode";
            }
        }
    }

    public String getType() {
        try {
            return type;
        } catch (Exception e) {
            Log.w("Exception", e);
            return "noType";
        }
    }

    public String getName() {
        try {
            return name;
        } catch (Exception e){
            Log.w("Exception", e);
            return "noName";
        }
    }

    /**
     * Returns the stored action, which is null when none was assigned, so callers must check it
     * before use.
     */
    public Action getAction() {
        Action dummy = new Action();
        try {
            return action;
        } catch (Exception e) {
            Log.w("Exception", e);
            return dummy;
        }
    }

    /**
     * Returns the stored state, which is null when none was assigned, so callers must check it
     * before use.
     */
    public State getState() {
        State dummy = new State();
        try {
            return state;
        } catch (Exception e) {
            Log.w("Exception", e);
            return dummy;
        }
    }

    /**
     * Wraps the array in a fixed-size list backed by it, so add or remove throw and element writes
     * reach the array. A null array makes Arrays.asList throw, and the caught case returns the
     * single ID "0".
     */
    public List<String> getLightIDs() {
        String[] dummy = {"0"};
        try {
            List<String> lightID = Arrays.asList(lights);
            return lightID;
        } catch (Exception e) {
            Log.w("Exception", e);
            return Arrays.asList(dummy);
        }
    }
}
