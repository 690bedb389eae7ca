/*
 * Shows four contacts in a ListView through CustomAdapter and opens ChatActivity for the tapped
 * row. The four arrays are parallel, and one list position picks the matching entry from each. The
 * tap handler passes that contact's name, key and picture resource id to the chat as the extras
 * "person_name", "logic_name" and "person_image".
 */
package com.fendefen.sabayachat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendefen.sabayachat.adapters.CustomAdapter;

/**
 * The contact list the app starts on. A tap opens that contact's chat, and each contact's
 * logic_name keeps its block flag apart from the others'.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The same index describes one contact in all four arrays. Keep them equal in length and in
     * the same order, because onItemClick indexes all of them by the tapped position.
     */
    String[] personsName = new String[]{"سارة", "ليلى", "ريم", "هيا"};
    int[] personsImage = new int[]{R.drawable.person1, R.drawable.person2, R.drawable.person3, R.drawable.person4};
    String[] personsStatus = new String[]{"متصل", "غير متصل", "متصل", "غير متصل"};
    /**
     * These keys go to ChatActivity as logic_name. The tests read the block flag under the same
     * key in the default SharedPreferences, so renaming a key loses that contact's stored block.
     */
    String[] logicName = new String[]{"sara", "layla", "reem", "haya"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ListView lv_persons = findViewById(R.id.lv_persons);
        // The adapter gets only the display data. The logic names stay here and are used only when
        // a row is tapped.
        lv_persons.setAdapter(new CustomAdapter(this, personsName, personsImage, personsStatus));
        lv_persons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                intent.putExtra("person_name", personsName[position]);
                intent.putExtra("logic_name", logicName[position]);
                intent.putExtra("person_image", personsImage[position]);
                startActivity(intent);
            }
        });
    }
}
