/*
 * Holds one scene's data in fields named after the scene JSON keys, with getters that turn
 * unusable values into fixed placeholders. Nothing in the class assigns the fields after
 * construction, so each keeps its default until it is filled from outside. LightStates holds one
 * light's state, keyed by light ID in lightstates; its colour getters report -1 for values that do
 * not apply, so callers test one flag value.
 */
package com.philips.hueswitcher.quickstart;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Organizes retrieved Scene JSON information into easiest to get to and understand format
 */
public class SceneJSONParser {


    //Strings
    private String name = "group_name_notset";
    /**
     * Placeholder defaults mark fields not yet filled; the getters pass them through unchanged, so
     * callers can receive these strings.
     */
    private String[] lights = {"lightID_notset"};
    private String owner = "owner_not_set";
    private String recycle = "unknown";//boolean
    private String locked = "unknown";//boolean
    private String lastupdated = "unknown";
    private int version = 0;

    //Objects
    private Map<String, LightStates> lightstates;


    /**
     * Non-static inner class, so each instance belongs to an enclosing SceneJSONParser; the -1 and
     * "unknown" defaults mark values not set.
     */
    public class LightStates{

        private boolean on = false;
        private int bri = -1;
        private int hue = -1;
        private int sat = -1;
        private int ct = -1;
        private double[] xy = {-1, -1};
        private String colormode = "unknown";
        private int transitiontime = -1;


        @Override
        public String toString() {
            try {
                return
                        "on: " + on +
                        ", bri: " + bri;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "error" + e;
            }
        }


        public boolean isOn() {
            try {
                return on;
            } catch (Exception e) {
                Log.w("Exception", e);
                return false;
            }
        }

        public int getBrightness() {
            try {
                return bri;
            } catch (Exception e) {
                Log.w("Exception", e);
                return -1;
            }
        }

        public int getHue() {
            try {
                // Hue and saturation both 0 is read as white light, so getHue and getSat both
                // return -1; if only one of them is 0 the real values come back. Example: hue 0,
                // sat 0 gives -1; hue 0, sat 254 gives 0.
                if (hue == 0 && sat == 0) {
                    //White light has hue of zero and saturation of zero. Put a flag indicating we haven't set it yet, here -1.
                    return -1;
                } else {
                    return hue;
                }
            } catch (Exception e) {
                Log.w("Exception", e);
                return -1;
            }
        }

        public int getSat() {
            try {
                if (hue == 0 && sat == 0) {
                    //White light has hue of zero and saturation of zero. Put a flag indicating we haven't set it yet, here -1.
                    return -1;
                } else {
                    return sat;
                }
            } catch (Exception e) {
                Log.w("Exception", e);
                return -1;
            }
        }

        public int getCt() {
            try {
                // Accepts 153 to 500 inclusive; the -1 default also falls outside and returns -1.
                // Example: 366 is returned, 600 gives -1.
                if (ct < 153 || ct > 500) {//Out of the valid color temperature range
                    return -1;//Flag indicating no valid value
                } else {
                    return ct;
                }
            } catch (Exception e) {
                Log.w("Exception", e);
                return -1;
            }
        }

        public double [] getXY() {
            try {
                // Returns the stored array itself, so a caller's changes alter this object; a null
                // array becomes a fresh {-1, -1}.
                if (xy != null) {
                    return xy;
                } else{
                    return new double [] {-1, -1};
                }
            } catch (Exception e) {
                Log.w("Exception", e);
                return new double [] {-1, -1};
            }
        }

        public String getColormode() {
            try {
                return colormode;
            } catch (Exception e) {
                Log.w("Exception", e);
                return "unknown";
            }
        }

        public int getTransitiontime() {
            try {
                return transitiontime;
            } catch (Exception e) {
                Log.w("Exception", e);
                return -1;
            }
        }

    }




    @Override
    public String toString() {
        String lightsShow;
        // Arrays.toString gives "null" for a null array rather than throwing.
        try{lightsShow = Arrays.toString(lights);
        }catch (Exception e){Log.w("Exception", e);lightsShow = "Unknown";}
        try {
            return "name: " + name +
                ", lights: " + lightsShow;
        } catch (Exception e) {
            Log.w("Exception", e);
            return "error" + e;
        }
    }




    public String getName() {
        try {
            return name;
        } catch (Exception e) {
            Log.w("Exception", e);
            return "noName";
        }
    }

    public List<String> getLightIDs() {
        String [] defaultLight = {"0"};
        try {
            // The returned list is fixed-size and backed by lights, so add and remove throw. If
            // lights is null, Arrays.asList throws and the catch returns a list holding only "0".
            return Arrays.asList(lights);
        } catch (Exception e) {
            Log.w("Exception", e);
            return Arrays.asList(defaultLight);
        }
    }



    /**
     * Returns null when no light states were filled; unlike the other getters it has no fallback.
     */
    public Map<String, LightStates> getLightStates(){
        return lightstates;
    }


}
