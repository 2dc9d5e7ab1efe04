package FenraRen;

import eawag.grid.Bug;
import eawag.grid.Depiction;
import eawag.grid.Grid;

import java.util.Random;

/**
 * This is the object this model is interesting in. It is the bug which has the ability to go on farm or to stay as farmer or not. 
 * As a farmer the Element cannot produce new food. 
 */
public class Element extends Bug {
    
    boolean debug = false;
    public static final int STONE   = 0;
    public static final int CORN    = 1;
    
    /**
     * <code>state</code> is STONE or CORN.
     */
    protected int               state;
    
    /**
     * <code>farmer</code> is true if Element is a farmer now. 
     */
    public boolean             farmer = false;
    
    /**
     * <code>max_cap</code> is the maximum capacity all over the grid
     */
    protected int               max_cap;
    
    /**
     * <code>field_capacity</code> is the maximum capacity at a particular position on the grid
     */
    protected int               field_capacity;
    
    /**
     * <code>regrowth_rate</code> is the rate the food regrowth each step
     */
    protected int               regrowth_rate;
    
    /**
     * <code>resources</code> is the food the land has
     */
    protected int               resources;
    

    /**
     * the genetical code of the Elements consists of 4 integers, gene[4]
     * gene[0] is the metabolism
     * gene[1] is the sight range
     * gene[2] is the maximal capacity of the backpack
     * gene[3] is social behaviour or not
     */
    
    protected int[] gene;
    
    /**
     * <code>sight_range</code> is the range the farmer can look far
     */
    protected int sight_range;
    
    /**
     * <code>metabolism</code> is the food the farmer consumes at each time step
     */
    protected int metabolism;
    
    
    /**
     * <code>backpack_cap</code> is the maximal capacity of food the farmer can carry
     */
    protected int backpack_cap;
    
    
    /**
     * <code>social</code> true if farmer behave altruistic
     */
    public boolean social = false;
    
    
    /**
     * <code>backpack</code> the actual amount of the food the farmer is carrying
     */
    protected int backpack;
    
    /**
     * <code>temp_cap</code> temporary capacity used by eval_cell
     */
    private int temp_cap = 0;
    
    /**
     * <code>next_pos_cost</code> the moving costs to the chosen next position
     */
    private int next_pos_cost;

    
    /**
     * <code>temp_farmer</code> is true if this Element is farmer in the next period
     */
    private boolean temp_farmer = false;
    
    
    /**
     * Defaults give a corn cell with capacity 20, regrowth 2 and a grid-wide maximum of 20.
     */
    public Element(){
        this(20,2,CORN,20);
    }
   
    /**
     * Land starts half full, rounded down: cap 20 gives 10 resources and cap 15 gives 7.
     */
    public Element(int cap, int rate, int state, int global_max){
        field_capacity = cap;
        regrowth_rate = rate;
        resources = cap/2;
        max_cap = global_max;
        setState(state);
    }
    /**
     * invokes {@link #set_farmer(int[] tgene,int food)} with half of the backpack capacity
     * @param tgene
     */
    public void set_farmer(int[] tgene){
        temp_farmer = true;
        // Starting food is half the backpack capacity, rounded down, e.g. gene[2]=15 gives 7.
        this.set_farmer(tgene,tgene[2]/2);
    }
    
    
    /**
     * invokes if the corresponding agent becomes a farmer 
     * @param tgene 
     * @param food initial content of the backpack
     */
    public void set_farmer(int[] tgene, int food){
        temp_farmer = true;
        // The array is kept by reference, not copied. farmwork hands the same array on when a
        // farmer stays or moves, so changing its entries in place would change every holder.
        gene =tgene;
        metabolism = gene[0];
        sight_range = gene[1];
        backpack_cap = gene[2];
        //behave social or egoistic
        if (gene[3] == 0){
            social = false;
        }else{
            social = true;
        }
        backpack = food;
        if (debug){
            System.out.println(sight_range+" "+backpack+" "+backpack_cap);
        }
    }
    
    /**
     * mutation of farmers genetic code
     * @param gene old genetic code
     * @return new genetic code
     */
    public int[] mutation(int[] gene){
        // Only indices 0-3 carry genes and index 4 is never read. Only the social gene can mutate;
        // the other genes are copied unchanged.
        int[] new_gene = new int[5];
        new_gene[0] = gene[0];
        new_gene[1] = gene[1];
        new_gene[2] = gene[2];
        Random rand = getTop().getRandom();
        // With probability mutation_prob the social gene flips between 0 and 1, so 0.0 makes
        // offspring exact copies.
        if  ( rand.nextDouble() < ((Forest)getFather()).mutation_prob){
            if (gene[3] == 0){
                new_gene[3] = 1;
            }else{
                new_gene[3] = 0;
            }
        }else{
            new_gene[3] = gene[3];    
        }
        return new_gene;
    }
    
    /**
     * this is invoked at every time step
     */
    public void action() {
        /* asynchron concurring
         * */
        if (((Forest)getFather()).t % 2 == 1){
            // On odd steps committed farmers work. Their decisions only go into temp_farmer, so a
            // farmer that moves onto a cell visited later in the same sweep does not act twice.
            if (farmer == true){
                farmwork();
            }
        }else{
            // On even steps the pending flags are committed and the land regrows.
            farmer = temp_farmer; 
            switch (state) {
            case STONE : break;                
            case CORN  : resourceReproduction();
            break;
            }
            updateDepiction();
        }
        
        
        
    }
    
    /**
     * Farmers, pending farmers and stones report -1. In farmwork temp_cap is never below 0, so
     * eval_cell never picks such cells.
     */
    protected int get_resources(){
        /* returns the resources of this element or -1 if this element is a farmer or a stone
         * 
         */
        if (farmer == false && temp_farmer == false && state != STONE){
            return resources;
        }else{
            return -1;
        }
    }
    /**
     * Manhattan distance of the offset, e.g. (2,-1) costs 3.
     */
    protected int mov_costs(int i,int j){
        /* returns the moving costs to a position (i,j)
         * 
         */
        return Math.abs(i)+Math.abs(j);
    }
    
    /**
     * elem[0..z) holds the cells tied for the best net gain (resources minus cost). A cell below
     * temp_cap is ignored, an equal one is appended, and a better one restarts the list and raises
     * temp_cap. Returns the new count.
     */
    protected int eval_cell(int posx, int posy, int i, int j, int z,int[] cost, Element[] elem){
        /* evaluates the position (posx, posy) if it could be the next position where the farmer moves
         *  z is a pointer which determines where to write
         */
        if (((Element)((Grid)getFather()).getBug(posx,posy,this.z)).get_resources() - mov_costs(i,j) < temp_cap){
            //everything stays as it is
            return z;
        }
        //swap the position
        Element temp = ((Element)((Grid)getFather()).getBug(posx,posy,this.z));
        int cap = temp.get_resources() - mov_costs(i,j);
        if (temp_cap == cap){
            cost[z] = mov_costs(i,j);
            elem[z++] = temp;
        }else{
            // Restarting at 0 overwrites the stay option elem[0], so a strictly better cell always
            // beats staying.
            z = 0;
            cost[z] = mov_costs(i,j);
            elem[z++] = temp;
            temp_cap = cap;
        }
        return z;
    }
    
    /**
     * @return returns the nearest hungry Farmer
     */
    protected Element get_hungry_Farmer(){
        
        // Searches square rings out to twice the sight range, nearest ring first, and returns the
        // first match. Within a ring the side columns are checked before the top and bottom rows.
        for (int i=1; i<=sight_range*2; i++){
            //rectangular distance
            for (int j=(-i);j<=i;j++){				//Left and right
                Element field = ((Element)((Grid)getFather()).getBug(x-i, y+j, z));
                // A match is a committed farmer that has not moved away or starved this step, is
                // social (or any farmer when altruism is on) and holds less than half this farmer's
                // food, e.g. under 6 when carrying 13.
                if ((field.farmer && field.temp_farmer) && (field.social || ((Forest)getFather()).altruism) && field.backpack < backpack/2){
                    return field;
                }
                field = ((Element)((Grid)getFather()).getBug(x+i, y+j, z));
                if ((field.farmer && field.temp_farmer) && (field.social || ((Forest)getFather()).altruism) && field.backpack < backpack/2){
                    return field;
                }
            }
            for (int j=(-i+1);j<=i-1;j++){			//Top and bottom
                Element field = ((Element)((Grid)getFather()).getBug(x+j, y-i, z));
                if ((field.farmer && field.temp_farmer) && (field.social || ((Forest)getFather()).altruism) && field.backpack < backpack/2){
                    return field;
                }
                field = ((Element)((Grid)getFather()).getBug(x+j, y+i, z));
                if ((field.farmer && field.temp_farmer) && (field.social || ((Forest)getFather()).altruism) && field.backpack < backpack/2){
                    return field;
                }
            }
        }
        return null;
    }
    
    protected Element get_next_pos(int laziness){
        /* looks for the best places to move and to collect food and returns the location
         * the farmer go to.
         * laziness is the loss of mass the farmers accept by going farther than needed
         * 
         */
        temp_cap = resources + laziness;
        // temp_cap was set above, so a cell is a candidate only if its resources minus travel cost
        // reach this cell's resources plus laziness. elem[0] keeps staying as the default.
        next_pos_cost = 0;
        // (2r+1)^2 holds the stay option plus the 8i cells of each ring i, e.g. r=2 gives
        // 1+8+16=25.
        Element[] elem = new Element[(2*sight_range+1)*(2*sight_range+1)];
        elem[0] =this;
        int[] cost = new int[(2*sight_range+1)*(2*sight_range+1)];
        cost[0]=0;
        int z=1; //position of saving of capacity and elements
        
        for (int i=1; i<=sight_range; i++){
            for (int j=-i; j<=i; j++){ 						//Left and right
                z = eval_cell(x+j, y-i, i, j, z, cost, elem);
                z = eval_cell(x+j, y+i, i, j, z, cost, elem);
            }
            for (int j=-i+1; j<=i-1; j++){					//Top and bottom
                z = eval_cell(x-i,y+j, i, j, z, cost, elem);
                z = eval_cell(x+i, y+j, i, j, z, cost, elem);
            }
        }
        
        //search for the position with temp_capital
        Random rand = getTop().getRandom();
        // z is at least 1, because either the stay option or a replacing cell is stored. Ties are
        // broken uniformly at random.
        int decision = rand.nextInt(z);
        next_pos_cost = cost[decision];
        
        if (debug){System.out.println(decision+"/"+z+" Costs "+ next_pos_cost+" elempos: "+elem[decision].x+" "+elem[decision].y+elem[decision].resources);}
        return elem[decision];
        
    }
    
    protected void farmwork(){
        /* Farmer consumes the food apportioned at each step (metabolism)
         *  
         *  the result of the attic of farmer are waste heat and fat when being hungry
         *  they can eat some food at each step
         *  when they are full they try to reproduce
         */
        if(debug){System.out.println("rr "+regrowth_rate+"metabolism "+metabolism+" backpack before "+backpack+"resources "+resources);}
        // Harvest 2*metabolism+1 from the land, e.g. metabolism 2 takes 5.
        resources -=metabolism*2+1;
        backpack +=metabolism*2+1;
        // If the land runs short, the deficit is taken back out of the backpack, so only what the
        // land had is gained.
        if (resources < 0){
        backpack += resources;
        resources = 0;
        }
        //land or attic is full
        if (backpack > backpack_cap){
            // Food above backpack_cap goes back to the land.
            resources += backpack-backpack_cap;
            backpack = backpack_cap;
        }
        backpack-=metabolism;
        if(debug){System.out.println("mypos"+resources);}
        // A negative backpack means starvation. The pending flag is cleared and the farmer
        // disappears at the next even step.
        if (backpack<0){
            temp_farmer = false;
            return;
        }
        // Reproduction needs more than 2 resources left and a backpack within metabolism of full,
        // e.g. 13 or more with cap 15 and metabolism 2.
        if (resources > 2){
            if (debug){System.out.println("backpack after move "+backpack);}
            if (backpack >= backpack_cap -metabolism){
                
                //farmer eat her or his fat up and divides artificially
            	//search for others if you are social
            	if (social){
            		// A social farmer first gives half its food to a hungry farmer nearby and does
            		// nothing else this step.
            		Element hf = get_hungry_Farmer();
            		if (hf != null){
            			hf.backpack += backpack/2;
            			backpack -= backpack/2;
            			return;
            		}
            	}
                // With laziness 0 the child takes the best cell at least as good as this one. If
                // staying wins, no child is born.
                Element next = get_next_pos(0);
                if (next != this){
                    // The child gets a sixth and the parent keeps a third, both rounded down, and
                    // the rest is lost. For example, 13 gives 2 and 4.
                    next.set_farmer(mutation(gene), backpack/6);
                }
                this.set_farmer(gene, backpack/3);
                return;
            }
        }
        // Moving needs a gain of at least 5 over staying, so farmers do not wander for small
        // differences.
        Element next = get_next_pos(5);
        if(debug){System.out.println("mypos: "+x+" "+y+"goto:"+next.x+" "+next.y+" "+ resources);}
        backpack-= next_pos_cost;
        
        // Order matters. A farmer that stays (next == this) gets its flag set again here, while
        // one that moves leaves its old cell empty.
        temp_farmer = false;
        next.set_farmer(gene, backpack);   
    }
    /**
     * this method is executed when the element is his own land 
     */
    protected void resourceReproduction() {
        /* building up of the food at at each step
         * 
         */
        resources +=regrowth_rate;
        // Every corn cell regrows on even steps, including cells under a farmer, and never above
        // field_capacity.
        if (resources > field_capacity){
            resources = field_capacity;
        }
        return;
    }
    
    
    //----------- de facto getters and setters ----------
    
    /**
     * Get the state of the Element
     *
     * @return the state of this Element.
     */
    public int getState() {
        return state;
    }
    
    /**
     * Sets the Element to be STONE.
     */
    public void setStone(){
        setState(STONE);
    }
    
    /**
     * Sets the Element to state.
     *
     * @param state must be either CORN or STONE
     */
    protected void setState(int s) {
        // Values other than CORN and STONE are ignored and leave state unchanged.
        switch (s) {
        case CORN:
        case STONE:
            state = s;
            updateDepiction(); 
        }
    }
    
    /**
     * a method to find the Depiction for this Element.
     * A farmer is shown by its social behaviour and hunger,
     * otherwise the Depiction depends on the state (stone or corn)
     * and, for corn, on the amount of resources.
     *
     * @param state signifies for which Depiction the method looks for 
     * @return the matching Depiction
     */
    public Depiction depictionForState(int state) {
        String              depictionName;
        Depiction           d;
        
        // Uses the pending flag, so a farmer shows on the cell it just moved to. It counts as
        // hungry below a quarter of backpack_cap, e.g. under 3 with cap 15.
        if (temp_farmer)
            if (social)
                if (backpack < backpack_cap/4)
                    depictionName = "hungry_social_farmer";
                else
                    depictionName = "social_farmer";
            else
                if (backpack < backpack_cap/4)
                    depictionName = "hungry_farmer";
                else
                    depictionName = "farmer";
        else
            switch (state) {
            case STONE  : depictionName = "stone";
                break;
            case CORN   :
                depictionName = "corn";
                // Integer division then widened, e.g. max_cap 20 gives 4. Resources below 4, 8, 12
                // and 16 map to corn1-corn4, and the rest to corn5.
                float band = max_cap/5;
                if (resources < band) {
                    depictionName += "1";
                }else{
                    if (resources < band*2){
                        depictionName += "2";
                    }else{
                        if (resources < band*3){
                            depictionName += "3";
                        }else{
                            if (resources < band*4){
                                depictionName += "4";	
                            }else{
                                depictionName += "5";
                            }       
                        }
                    }
                }
                break;
            default     : depictionName = "";
            }
        // The name must match a depiction serial number in the model base.
        d = (Depiction) getBase().findBySerno(depictionName);
        return d;
    }
    
    /**
     * changes Element's Depiction
     * based on the Element's current state.
     */
    public void updateDepiction() {
        depict = depictionForState(state);
    }
    
    
}
