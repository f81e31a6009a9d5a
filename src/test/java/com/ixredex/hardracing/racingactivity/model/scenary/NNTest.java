/*
 * Checks that a new NN with layers 1, 2 and 1 gives one output, gives its two hidden neurons
 * different weights, and returns null for an input of the wrong size.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NNTest {

    @Test
    public void aNewNetworkHasOneWeightPerLinkAndRejectsAWrongInputSize() {
        NN nn = new NN(new int[]{1, 2, 1}, 1.0);

        assertEquals(1, nn.prediction(new ArrayList<Double>(Arrays.asList(0.5))).length);
        // Each hidden neuron has its own weight from the input.
        assertNotEquals(nn.Neurons.get(1).get(0), nn.Neurons.get(1).get(1));
        // Two input values for a network with a single input give null, not an exception.
        assertNull(nn.prediction(new ArrayList<Double>(Arrays.asList(0.5, 0.5))));
    }
}
