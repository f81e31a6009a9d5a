/*
 * Holds a small feed-forward neural network whose weights are kept per layer transition as one
 * list per source neuron, where a null entry means two neurons are not connected. Networks are
 * built at random from a layer-size array or from given weights and biases. They can also be bred
 * from existing networks, as a mutated copy of one parent, a crossover of two parents, or a copy
 * with optional rare large perturbations. Breeding reads each parent's getConectivity result to
 * decide how likely links are to be pruned or grown. prediction runs a tanh forward pass, stores
 * every layer's activations in Neurons, and returns the output layer.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import java.util.ArrayList;

public class NN {
    /**
     * There is one bias per layer transition, not one per neuron: biases.get(i) is added to every
     * neuron of layer i+1, so the list has architecture.length - 1 entries.
     */
    public ArrayList<Double> biases = new ArrayList<>();
    /**
     * Activations from the latest prediction call, one list per layer sized by architecture; the
     * breeding constructors copy these from the first parent.
     */
    public ArrayList<ArrayList<Double>> Neurons = new ArrayList<>();
    /**
     * Neuron count per layer, with index 0 as the input layer; bred networks share the parent's
     * array object.
     */
    public int[] architecture;
    /**
     * Drawn in [0,1) before any constructor body runs, so a bred network uses its own value to
     * scale its chances of pruning or growing links.
     */
    double n = Math.random();
    /**
     * weights.get(i).get(j).get(k) links neuron j of layer i to neuron k of layer i+1; prediction
     * and getConectivity expect exactly this shape.
     */
    public ArrayList<ArrayList<ArrayList<Double>>> weights;

    /**
     * Chance that a breeding constructor mutates a weight instead of copying it.
     */
    double mutationPer = 0.1;
    /**
     * Half-width of the breeding noise: a mutated bias or weight moves by a value in [-0.3, 0.3).
     */
    double mutationRate = 0.3;

    public NN(NN ori) {
        // A dense parent loses links rarely and gains them often. With n = 0.5 and oriCon = 0.8, a
        // mutated existing link is dropped with probability 0.5 * 0.2 = 0.1, and a missing one is
        // grown with probability 0.5 * 0.8 = 0.4.
        double oriCon = ori.getConectivity();
        architecture = ori.architecture;


        biases = new ArrayList<>();
        for (int i = 0; i < architecture.length - 1; i++) {
            // Every bias is perturbed and then clamped to [-1, 1], so 0.9 plus noise 0.25 gives
            // 1.15, which is stored as 1.
            biases.add(Math.min(1, Math.max(-1, ori.biases.get(i) + (Math.random() * 2 - 1) * mutationRate)));
        }

        weights = new ArrayList<>();

        for (int i = 0; i < architecture.length - 1; i++) {
            //number of weight matrixs = architecture.length -1
            weights.add(new ArrayList<ArrayList<Double>>());
            for (int j = 0; j < architecture[i]; j++) {
                //weights matrix rows = number of neurons
                //weights matrix cols = number of next layer neurons
                weights.get(i).add(new ArrayList<Double>());
                for (int k = 0; k < architecture[i + 1]; k++) {
                    // About one weight in ten is touched; each of the rest is copied unchanged,
                    // null included, in the else branch.
                    if (Math.random() < mutationPer) {
                        if (ori.weights.get(i).get(j).get(k) != null) {
                            if (Math.random() < n * (1.0 - oriCon)) {
                                weights.get(i).get(j).add(null);
                            } else {
                                // A surviving link gets noise and is clamped to [-5, 5], so 4.9
                                // plus 0.2 becomes 5.
                                weights.get(i).get(j).add(Math.min(5, Math.max(-5, ori.weights.get(i).get(j).get(k) + (Math.random() * 2 - 1) * mutationRate)));
                            }
                        } else {
                            if (Math.random() < n * oriCon) {
                                // Grown links start in [-0.005, 0.005), so a new connection barely
                                // moves the output until later mutations enlarge it.
                                weights.get(i).get(j).add(Math.random() * 0.01 - 0.005);
                            } else {
                                weights.get(i).get(j).add(null);
                            }
                        }
                    } else {
                        weights.get(i).get(j).add(ori.weights.get(i).get(j).get(k));
                    }
                }
            }
        }

        for (int i = 0; i < architecture.length; i++) {
            Neurons.add(new ArrayList<Double>());
            for (int j = 0; j < architecture[i]; j++) {
                // These activations are overwritten by the next prediction call.
                Neurons.get(i).add(ori.Neurons.get(i).get(j));
            }
        }




    }

    /*
     * Genera una nueva NN a partir de dos NN mediante crossover.
     * */
    public NN(NN ori, NN partner) {
        // Each parent's own connectivity governs pruning and growth for the weights taken from it.
        double oriCon = ori.getConectivity();
        double partnerCon = partner.getConectivity();
        architecture = ori.architecture;

        biases = new ArrayList<>();
        for (int i = 0; i < architecture.length - 1; i++) {
            // The bias starts at the mean of both parents before noise and clamping; 0.4 and -0.2
            // average to 0.1.
            biases.add(Math.min(1, Math.max(-1, ((ori.biases.get(i) + partner.biases.get(i)) / 2) + (Math.random() * 2 - 1) * mutationRate)));
        }


        weights = new ArrayList<>();

        for (int i = 0; i < architecture.length - 1; i++) {
            //number of weight matrixs = architecture.length -1
            weights.add(new ArrayList<ArrayList<Double>>());
            for (int j = 0; j < architecture[i]; j++) {
                double[] fatherChromosome;
                //weights matrix rows = number of neurons
                //weights matrix cols = number of next layer neurons
                weights.get(i).add(new ArrayList<Double>());
                // This row gets fresh random thresholds, and comparing each with a second uniform
                // draw picks ori with probability one half, independently for each weight.
                fatherChromosome = new double[architecture[i+1]];
                for(int k = 0; k<fatherChromosome.length;k++){
                    fatherChromosome[k] = Math.random();
                }
                for (int k = 0; k < architecture[i + 1]; k++) {
                    if(fatherChromosome[k]<Math.random()){
                        if (Math.random() < mutationPer) {
                            //ORI
                            if (ori.weights.get(i).get(j).get(k) != null) {
                                if (Math.random() < n * (1.0 - oriCon)) {
                                    weights.get(i).get(j).add(null);
                                } else {
                                    weights.get(i).get(j).add(Math.min(5, Math.max(-5, ori.weights.get(i).get(j).get(k) + (Math.random() * 2 - 1) * mutationRate)));
                                }
                            } else {
                                if (Math.random() < n * oriCon) {
                                    // Unlike the single-parent constructor, links grown here start
                                    // anywhere in [-1, 1).
                                    weights.get(i).get(j).add(Math.random() * 2 - 1);
                                } else {
                                    weights.get(i).get(j).add(null);
                                }
                            }
                        } else {
                            weights.get(i).get(j).add(ori.weights.get(i).get(j).get(k));
                        }
                    }else{
                        if (Math.random() < mutationPer) {
                            //PARTNER
                            if (partner.weights.get(i).get(j).get(k) != null) {
                                if (Math.random() < n * (1.0 - partnerCon)) {
                                    weights.get(i).get(j).add(null);
                                } else {
                                    weights.get(i).get(j).add(Math.min(5, Math.max(-5, partner.weights.get(i).get(j).get(k) + (Math.random() * 2 - 1) * mutationRate)));
                                }
                            } else {
                                if (Math.random() < n * partnerCon) {
                                    weights.get(i).get(j).add(Math.random() * 2 - 1);
                                } else {
                                    weights.get(i).get(j).add(null);
                                }
                            }
                        } else {
                            weights.get(i).get(j).add(partner.weights.get(i).get(j).get(k));
                        }

                    }

                }
            }
        }

        // Activations come from ori only.
        for (int i = 0; i < architecture.length; i++) {
            Neurons.add(new ArrayList<Double>());
            for (int j = 0; j < architecture[i]; j++) {
                Neurons.get(i).add(ori.Neurons.get(i).get(j));
            }
        }
    }

    /**
     * Copies ori exactly when change is false; when true it perturbs every bias and every existing
     * weight while keeping the same set of links.
     */
    public NN (NN ori, boolean change){
        architecture = ori.architecture;


        biases = new ArrayList<>();
        for (int i = 0; i < architecture.length - 1; i++) {
            if(change){
                // Raising uniform noise in [-1, 1) to the eleventh power keeps most steps tiny but
                // allows rare large jumps: 0.5 gives about 0.0005, while 0.9 gives about 0.31.
                biases.add(Math.min(1, Math.max(-1, ori.biases.get(i) + Math.pow((Math.random() * 2 - 1), 11))));
            }else{
                biases.add(ori.biases.get(i));
            }
        }

        weights = new ArrayList<>();

        for (int i = 0; i < architecture.length - 1; i++) {
            //number of weight matrixs = architecture.length -1
            weights.add(new ArrayList<ArrayList<Double>>());
            for (int j = 0; j < architecture[i]; j++) {
                //weights matrix rows = number of neurons
                //weights matrix cols = number of next layer neurons
                weights.get(i).add(new ArrayList<Double>());
                for (int k = 0; k < architecture[i + 1]; k++) {
                    if (ori.weights.get(i).get(j).get(k) != null) {
                        if (change) {
                            // Weights here are clamped to [-1, 1], so a parent weight of 3.0
                            // becomes 1.0 whenever change is true.
                            weights.get(i).get(j).add(Math.min(1, Math.max(-1, ori.weights.get(i).get(j).get(k)+Math.pow((Math.random() * 2 - 1),11))));
                        } else {
                            weights.get(i).get(j).add(ori.weights.get(i).get(j).get(k));

                        }
                    } else {
                        // Missing links stay missing, so this constructor never adds or removes
                        // connections.
                        weights.get(i).get(j).add(null);

                    }

                }
            }
        }

        for (int i = 0; i < architecture.length; i++) {
            Neurons.add(new ArrayList<Double>());
            for (int j = 0; j < architecture[i]; j++) {
                Neurons.get(i).add(ori.Neurons.get(i).get(j));
            }
        }
    }

    /*
     * Generamos una NN de "cero"  - generate a NN from "zero"
     *
     * architecture :   set up of the NN layers and their neurons
     * connectivity :   percentage of how much is connected (create a connection if the number generated
     *                  randomly is lower, otherwise store null)
     * */
    public NN(int [] architecture, double connectivity){
        // The array is kept by reference, and the lists below are sized from its current values.
        this.architecture = architecture;

        biases = new ArrayList<>();
        for (int i = 0; i < architecture.length-1; i++) {
            biases.add(Math.random() * 2 - 1);
        }

        weights = new ArrayList<>();

        for (int i = 0; i < architecture.length-1; i++) {
            weights.add(new ArrayList<ArrayList<Double>>());
            for (int j = 0; j < architecture[i]; j++) {
                weights.get(i).add(new ArrayList<Double>());
                for (int k = 0; k < architecture[i + 1]; k++) {
                    // connectivity is the chance that each link exists: 0.3 leaves about 30% of
                    // the weights non-null, 1 or more connects every link, and 0 or less connects
                    // none.
                    if (Math.random() < connectivity || i == architecture.length -1) {
                        double toAdd = Math.random() * 15 - 7.5; //between -7.5 and 7.5
                        weights.get(i).get(j).add(toAdd);
                    } else {
                        weights.get(i).get(j).add(null);
                    }

                }
            }
        }

        for (int i = 0; i < architecture.length; i++) {
            Neurons.add(new ArrayList<Double>());
            for (int j = 0; j < architecture[i]; j++) {
                // Activations stay at zero until the first prediction.
                Neurons.get(i).add(0.0);
            }
        }
    }

    /*
    * Función constructora de la NN con parámetros definidos por contrutor.
    * constructor function of the NN with setted parameters.
    *
    * architecture :   set up of the NN layers and their neurons
    * weights :        list of the weights
    * biases :         list of the biases
    * */
    public NN (int [] architecture, ArrayList<ArrayList<ArrayList<Double>>> weights, ArrayList<Double> biases){
        // The lists are stored as given. weights needs architecture.length - 1 matrices of
        // architecture[i] rows by architecture[i+1] columns, and biases needs one entry per
        // transition, or later calls throw index errors.
        this.weights = weights;
        this.architecture = architecture;
        this.biases = biases;
        for (int i = 0; i < architecture.length; i++) {
            Neurons.add(new ArrayList<Double>());
            for (int j = 0; j < architecture[i]; j++) {
                Neurons.get(i).add(0.0);
            }
        }
    }

    /*
    * Función para conocer la proporción de conexiones existentes de la NN.
    * function to get the fraction of non-null weights of the NN.
    *
    * Iterar en las capas | neuronas | pesos de las neuronas
    * */
    public double getConectivity(){
        // The counts are doubles so the division is fractional: a 2x3 matrix with 4 non-null
        // entries gives 4/6 ≈ 0.667. With a single layer, total stays 0 and the result is NaN.
        double connected = 0;
        double total = 0;
        for (int i = 0; i < architecture.length-1; i++) {
            for (int j = 0; j < architecture[i]; j++) {
                for (int k = 0; k < architecture[i+1]; k++) {
                    total+=1;
                    if(weights.get(i).get(j).get(k) != null){
                        connected+=1;
                    }
                }
            }
        }
        return connected/total;
    }

    /*
    * Función para obtener una predicción a partir de los estados de la NN.
    * Function to create a prediction for our inputs
    * */
    public double[] prediction(ArrayList<Double> input){
        double[] toReturn = null;
        // A size mismatch returns null and leaves Neurons unchanged, so callers must check for
        // null.
        if(input.size() != architecture[0]){
            //input size does not match the input layer: no prediction
        }else{
            int i,j,k;
            // The pass works in a scratch copy sized like Neurons and writes back only after every
            // layer is computed.
            ArrayList <ArrayList<Double>> TempNeurons = new ArrayList<>();
            for (i = 0; i < Neurons.size(); i++) {
                TempNeurons.add(new ArrayList<Double>());
                for (j = 0;j < Neurons.get(i).size(); j++) {
                    TempNeurons.get(i).add(0.0);
                }
            }

            for (i = 0; i < architecture.length-1; i++) {
                for ( j = 0;  j< architecture[i+1];  j++) {
                    // Biases are preloaded so the weighted sums below accumulate on top of them.
                    TempNeurons.get(i+1).set(j,TempNeurons.get(i+1).get(j) + biases.get(i));
                }
            }

            for( j = 0;  j< Neurons.get(0).size();  j++) {
                TempNeurons.get(0).set(j,TempNeurons.get(0).get(j) + input.get(j));
                // Inputs are squashed with tanh too, so the values sent forward lie in (-1, 1).
                TempNeurons.get(0).set(j,Math.tanh(TempNeurons.get(0).get(j)));
            }

            // Layers must be processed in order, because layer i+1 is summed from the already
            // activated layer i and then activated itself. For input 0.5, bias 0.2 and weight 1.0,
            // the output is tanh(0.2 + tanh(0.5)) = tanh(0.662) ≈ 0.580.
            for (i = 0; i < architecture.length-1; i++) {
                for ( j = 0; j < architecture[i]; j++) {
                    for ( k = 0; k < architecture[i+1]; k++) {
                        // Null weights are skipped, acting as absent links.
                        if(weights.get(i).get(j).get(k) != null){
                            TempNeurons.get(i+1).set(k,TempNeurons.get(i+1).get(k) + TempNeurons.get(i).get(j) * weights.get(i).get(j).get(k));
                        }
                    }
                }

                for ( j = 0; j < TempNeurons.get(i+1).size(); j++) {
                    TempNeurons.get(i+1).set(j,Math.tanh(TempNeurons.get(i+1).get(j)));
                }
            }
            // The results overwrite the stored activations that the breeding constructors later
            // copy.
            for ( i = 0; i< TempNeurons.size(); i++) {
                for ( j = 0;  j < TempNeurons.get(i).size(); j++) {
                    Neurons.get(i).set(j,TempNeurons.get(i).get(j));
                }
            }
            // Callers get a fresh array, so changing it does not touch Neurons.
            toReturn = new double[Neurons.get(Neurons.size()-1).size()];
            for ( i = 0;  i< Neurons.get(Neurons.size()-1).size(); i++) {
                toReturn [i] = Neurons.get(Neurons.size()-1).get(i);
            }
        }
        return toReturn;
    }
}
