package com.galdetia.doraemon;

import android.widget.TextView;

import com.repaas.fitness.ninethfitfitness.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeStartTest extends AppTestBase {

    @Test
    public void startShowsStoreOccupancy() throws Exception {
        launch(null);
        assertEquals("Main Street Club", ((TextView) view(R.id.txtStoreName)).getText().toString());
        assertEquals("70", ((TextView) view(R.id.txtCountNow)).getText().toString());
    }
}
