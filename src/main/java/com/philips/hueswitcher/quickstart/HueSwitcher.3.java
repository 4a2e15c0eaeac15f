package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

/**
 * Activity that receives callbacks from the navigation drawer and group-management fragments.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    /**
     * Both row builders read this to size the icon-to-text padding. It is 0 until something
     * assigns it.
     */
    int width;

    /* ADD Room Custom Spinner */
    public ArrayAdapter getRoomIconsSpinnerAdapter() {

        // Item text comes from each entry's toString. The index noted beside each add is the
        // position the icon chains below test.
        ArrayList spinnerArray = new ArrayList();
        spinnerArray.add("Home"); //0
        spinnerArray.add("Bathroom"); //1
        spinnerArray.add("Bedroom"); //2
        spinnerArray.add("Car Port"); //3
        spinnerArray.add("Dining"); //4
        spinnerArray.add("Driveway"); //5
        spinnerArray.add("Entry Way"); //6
        spinnerArray.add("Garage"); //7
        spinnerArray.add("Garden"); //8
        spinnerArray.add("Gym"); //9
        spinnerArray.add("Hallway"); //10
        spinnerArray.add("Kids Room"); //11
        spinnerArray.add("Kitchen"); //12
        spinnerArray.add("Living Room"); //13
        spinnerArray.add("Nursery"); //14
        spinnerArray.add("Office"); //15
        spinnerArray.add("Other"); //16
        spinnerArray.add("Recreation"); //17
        spinnerArray.add("Terrace"); //18
        spinnerArray.add("Toilet"); //19

        // Builds the room-type spinner adapter. Both the selected view and the dropdown rows get
        // the same text style and a grey-tinted room icon on the left.
        final ArrayAdapter roomIconsAdapter = new ArrayAdapter(this, R.layout.lava_lamp_spinner, spinnerArray) {

            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                // Dropdown rows are built by super.getView, so they inflate
                // R.layout.lava_lamp_spinner, the same layout as the closed spinner, and may be
                // recycled from convertView.
                View v = super.getView(position, convertView, parent);

                if (position==0) {//"Home"
                    // This sets the background of the whole dropdown list, not of this row, and it
                    // runs only when row 0 is bound.
                    parent.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinnerdropdownshape, null));
                }

                // An ArrayAdapter made without a field id needs the layout root to be a TextView.
                // findViewById returns that root only if it carries android.R.id.text1; otherwise
                // tv is null and the next line throws.
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // The single-argument setTextSize takes scaled pixels (sp), so the size follows
                // the user's font scale.
                tv.setTextSize(16);
                tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // Alpha 0xe6 is 230 of 255, so the text is white at about 90% opacity.
                tv.setTextColor(0xe6ffffff);

                // Icons are picked by position, so this chain must follow the order of
                // spinnerArray exactly. Reordering or inserting a name means editing this chain
                // and the one in getView.
                if (position==0) {//"Home"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_house, null);
                    // Each bind decodes a fresh bitmap and wraps it in its own BitmapDrawable, so
                    // the filter below touches only this row. If the resource cannot be decoded as
                    // a bitmap, decodeResource returns null and no icon shows.
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    // MULTIPLY scales each colour channel by 0xbf/0xff, about 0.75, so a white
                    // icon pixel draws as 0xbfbfbf grey while transparent pixels stay transparent.
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==1) {//"Bathroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bathroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==2) {//"Bedroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==3) {//"Car Port"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_carport, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==4) {//"Dining"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_dining, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==5) {//"Driveway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_driveway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==6) {//"Entry Way"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_frontdoor, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==7) {//"Garage"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garage, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==8) {//"Garden"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garden, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==9) {//"Gym"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_gym, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==10) {//"Hallway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_hallway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==11) {//"Kids Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kids_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==12) {//"Kitchen"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kitchen, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==13) {//"Living Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_living, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==14) {//"Nursery"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_nursery, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==15) {//"Office"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_office, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==16) {//"Other"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_other, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==17) {//"Recreation"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_recreation, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==18) {//"Terrace"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_terrace, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==19) {//"Toilet"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_toilet, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                // Padding is in pixels and truncated toward zero: a width of 1080 gives 32 (from
                // 32.4). While width is still 0, the icon sits flush against the text.
                tv.setCompoundDrawablePadding((int) (width * 0.03));

                return v;
            }

            // Styles the collapsed spinner's selected item the same way as the dropdown rows, but
            // leaves the parent's background alone.
            public View getView(int position, View convertView, ViewGroup parent) {


                View v = super.getView(position, convertView, parent);


                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setTextSize(16);
                tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                tv.setTextColor(0xe6ffffff);

                // This is the same position-to-icon table as in getDropDownView, and the two must
                // be kept in step.
                if (position==0) {//"Home"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_house, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==1) {//"Bathroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bathroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==2) {//"Bedroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==3) {//"Car Port"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_carport, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==4) {//"Dining"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_dining, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==5) {//"Driveway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_driveway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==6) {//"Entry Way"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_frontdoor, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==7) {//"Garage"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garage, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==8) {//"Garden"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garden, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==9) {//"Gym"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_gym, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==10) {//"Hallway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_hallway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==11) {//"Kids Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kids_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==12) {//"Kitchen"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kitchen, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==13) {//"Living Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_living, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==14) {//"Nursery"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_nursery, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==15) {//"Office"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_office, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==16) {//"Other"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_other, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==17) {//"Recreation"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_recreation, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==18) {//"Terrace"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_terrace, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==19) {//"Toilet"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_toilet, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                tv.setCompoundDrawablePadding((int)(width * 0.03));

                return v;
            }
        };

        roomIconsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return roomIconsAdapter;
    }
    /* END ADD Room Custom Spinner */

}
