package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlickCommandTest {

    @Test
    public void categoriesAndExtrasSurviveSerialization() {
        ArrayList<String> categories = new ArrayList<>(Arrays.asList("android.intent.category.BROWSABLE", "c2"));
        assertEquals(categories, FlickCommand.deserializeStrings(FlickCommand.serializeStrings(categories)));

        ArrayList<Pair<Integer, Integer>> types = new ArrayList<>();
        ArrayList<Object> values = new ArrayList<>();
        types.add(new Pair<>(3, 0));
        values.add(new Pair<>("com.example.KEY", "hello"));
        ArrayList<Pair<String, String>> items = new ArrayList<>();
        items.add(new Pair<>("list", "a"));
        items.add(new Pair<>("list", "b"));
        types.add(new Pair<>(5, 2));
        values.add(new Pair<>("list", items));

        FlickCommand command = new FlickCommand();
        FlickCommand.deserializeCommands(FlickCommand.serializeCommands(types, values), command);
        assertEquals(types, command.extraTypes);
        assertEquals(values, command.extraValues);
    }
}
