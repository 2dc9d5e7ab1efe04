package FenraRen;

import eawag.grid.Grid;

import java.util.Random;

/**
 * This class of the model consists of all the elements which are all over an Forest-lattice.
 *
 */

public class Forest extends Grid {
    
    public  int             default_cap = 20;
    public  int             default_rate = 1;
    public  int[]           gene = new int[4];
    public 	int 			farmer = 100;

    public double           density = 0.8;
    
    public double           mutation_prob = 0.0;
    
    public double           social_prob = 0.5;
    
    public static final int STONE   = 0;
    public static final int CORN    = 1;    

    
    /**
     * <code> altruism </code>  if this variable is true the social farmer can see egoistic farmers as social 
     * 
     */
    public boolean 			altruism = false;
    
    /**
     * <code> init </code>  true on init. 
     * set all the fields with corn or stone
     */
    protected boolean       init = true;
    
    
    /** 
     * <code> t </code> gives the actual time step  
     */
    public int t = 0;
	
	/**
	 * The default genes are metabolism 2, sight 2 and backpack 15. At init the social entry is
	 * drawn per farmer from social_prob instead.
	 */
	public Forest() {
        //gene[0-3] =   {metabolism, sight_range, backpack_cap, social}
		
        gene[0] = 2;
        gene[1] = 2;
        gene[2] = 15;
        gene[3] = 0;
	}
    
    /**returns an randomly chosen integer between min and max (both inclusive)
     */
    public int randInt(int min, int max) {
        Random rand = getTop().getRandom();
        // Both ends are inclusive, e.g. randInt(10,20) draws from 11 values. Needs max >= min.
        return rand.nextInt(max - min + 1) + min;
        
    }
	
    
	public void action() {
        /**
         * actions which will be executed at every time step
         */
        /*
         * code to ensure that density is a valid number
         */
        
        
        if (init) {
            /* setting all the Element in the Forest to initial state
             */
            
            if (density < 0.0)	density=0.0;
            // Clamped into [0,1] so density works as a probability.
            if (density > 1.0)	density=1.0;
            // the random number generator
            Random rand = getTop().getRandom();
            for (int y=0; y<ysize; y++) {
                for (int x=0; x<xsize; x++) {
                    // Capacity falls between half and all of default_cap, and regrowth between 1
                    // and default_rate. max_cap is default_cap, so the depiction bands scale to
                    // the largest possible field.
                    Element e = new Element(randInt(default_cap/2,default_cap),randInt(1,default_rate), CORN, default_cap);
                    // set all the Elements in the random density as CORN, otherwise as STONE
                    //farmer is set random 
            		if (rand.nextDouble()>=density) {						//Wheter a Field is suitable for corn 
                        e.setStone();
            		}else{
                        // Each corn cell becomes a farmer with probability 0.1 until the farmer
                        // budget runs out. This gives at most 100 initial farmers, and a spent
                        // budget leaves later rows without any.
                        if (farmer>0 && rand.nextDouble()<0.1) {		
                            // Length 5 matches mutation, and index 4 is unused.
                            int[] individual_gene = new int[5];
                            individual_gene[0] = gene[0];
                            individual_gene[1] = gene[1];
                            individual_gene[2] = gene[2];
                            if (rand.nextDouble() < social_prob){
                                individual_gene[3] = 1;
                            }else{
                                individual_gene[3] = 0;
                            } 
                            e.set_farmer(individual_gene);
                            farmer--;
                        }
            		}
                    // Every Element sits on layer 0, which its neighbour lookups use through z.
                    e.moveBug(x,y,0);
                    // add Element to the Forest
                    e.join(this);
                    e.updateDepiction();
                }
            }
            // The grid is populated only once; later steps only advance t.
            init = false;
        }
        
        // Elements read the parity of t to alternate work and commit phases.
        t++;
        return; 
	}
	
}
