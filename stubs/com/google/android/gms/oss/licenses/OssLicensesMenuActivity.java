// Stand-in for the open-source licences screen: its package is not served by the registry used here,
// so this plain screen lists the licences from third_party_licenses.txt beside it.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, readLicences()));
        setContentView(listView);
    }

    // Each line but the '#' comment is one library and its licence.
    private List<String> readLicences() {
        List<String> lines = new ArrayList<>();
        try (InputStream in = OssLicensesMenuActivity.class.getResourceAsStream("third_party_licenses.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            Log.e("OssLicenses", "licence list not readable", e);
        }
        return lines;
    }
}
