package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * First step of creating a switch. It takes the switch name and passes the room on to the next
 * dialog.
 */
public class NewSwitchOne extends Activity {

    String groupName;
    EditText enterName;
    String switchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_switch_one);

        //Popup Screen Stuff
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        enterName = (EditText) findViewById(R.id.editTextSwitchName);
        enterName.setText("");
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().dimAmount = 0.5f; // background dim (a.k.a background darken) amount
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        try{getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        }catch (NullPointerException e) {Log.w("NullPointerException",e);}

        //Variable holding group name (room) received from main activity ListView
        Intent i = getIntent();
        // The "roomnumber" extra must be present; it is compared against "All Scenes" just below.
        groupName = i.getStringExtra("roomnumber");

        //If "All Scenes" clicked, don't show them button giving "select one",
        // just say "enter scene name"
        if (groupName.equals(("All Scenes"))){

            LinearLayout.LayoutParams paramsSave = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            // Margins are 4% of the screen size; a 1080 px wide screen gives 43 px side margins.
            paramsSave.setMargins((int)(width*0.04),(int)(height*0.04),(int)(width*0.04),(int)(height* 0.04));//(Left, Top, Right, Bottom)
            Button saveNameButton = (Button) findViewById(R.id.saveSwitchNameButton);
            saveNameButton.setLayoutParams(paramsSave);

            // A 0 by 0 size plus INVISIBLE stops the hidden select button from taking up space.
            LinearLayout.LayoutParams paramsSelect = new LinearLayout.LayoutParams(0,0);
            Button selectNameButton = (Button) findViewById(R.id.selectSceneButton);
            selectNameButton.setLayoutParams(paramsSelect);
            selectNameButton.setVisibility(View.INVISIBLE);
        }

    }


    //Save Group Name and create next dialog
    public void saveName(View view) {
        //Create variable referencing new Dialog Class
        Intent dialogIntent2 = new Intent(this, NewSwitchTwo.class);

        //Variable holding switch name from edittext when user clicks the save button
        switchName = enterName.getText().toString();

        //Save GroupName (room)
        dialogIntent2.putExtra("roomnumber", groupName);
        // NewSwitchTwo reads both "roomnumber" and "switchname".
        dialogIntent2.putExtra("switchname", switchName);

        //Start NewSwitchTwo Dialog
        this.startActivity(dialogIntent2);

    }

    //Select Scene and create next dialog
    public void selectScene(View view) {
        //Create variable referencing new Dialog Class
        Intent dialogIntent2 = new Intent(this, SelectSceneList.class);

        //Variable holding switch name from edittext when user clicks the button
        switchName = enterName.getText().toString();

        //Save GroupName (room)
        dialogIntent2.putExtra("roomnumber", groupName);


        //Start SelectSceneList Dialog
        this.startActivity(dialogIntent2);

    }
}
