/*
 * Prints two prompt lines, fills a Perfect's integer list through addInt with i XOR 3 for each i
 * from 0 to 999, then prints a blank line.
 */
package galvafen;

import java.util.ArrayList;
import java.util.List;

public class Perfect {
    
    List <Integer> idIntegers = new ArrayList<Integer>();
    
    public void addInt (int i){
        idIntegers.add(i);
    }
    
    public static void main (String[] args){
        System.out.println("Come on ID!");
        System.out.println("What do you want to do now?");

        Perfect perfectIds = new Perfect();
        
        for (int i = 0; i < 1000; i++){
            // Here ^ is bitwise XOR, not a power, so i = 5 adds 6.
            perfectIds.addInt(i^3);
        }
        
        System.out.println();
    }
}
