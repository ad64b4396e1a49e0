package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandDatabaseTest {

    @Test
    public void aSavedCommandIsReloadedWithItsFieldsIntact() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WaveServer service = Robolectric.buildService(WaveServer.class).create().get();
        CommandDatabase.loadDatabase(service);

        FlickCommand command = new FlickCommand();
        command.tag = "Music";
        command.description = "Play";
        command.pkgName = "com.example.player";
        command.componentClass = "com.example.player.Main";
        command.startType = 4;
        command.flickType = 5;
        command.active = true;
        command.categories = new ArrayList<>(Arrays.asList("android.intent.category.DEFAULT"));
        command.extraTypes.add(new Pair<>(3, 0));
        command.extraValues.add(new Pair<>("track", "one"));
        long rowId = CommandDatabase.saveCommand(false, System.currentTimeMillis(), command);
        assertTrue(rowId > 0);

        CommandDatabase.loadCommands();
        FlickCommand read = null;
        for (Pair<Boolean, FlickCommand> pair : WaveServer.commandList) {
            if (pair.second.rowId == rowId)
                read = pair.second;
        }
        assertEquals("Music", read.tag);
        assertEquals("Play", read.description);
        assertEquals("com.example.player", read.pkgName);
        assertEquals("com.example.player.Main", read.componentClass);
        assertEquals(4, read.startType);
        assertEquals(5, read.flickType);
        assertTrue(read.active);
        assertEquals(command.categories, read.categories);
        assertEquals(command.extraTypes, read.extraTypes);
        assertEquals(command.extraValues, read.extraValues);
    }
}
