/*
 * Methods that copy freshly set int and double locals into others and assign some copies to
 * themselves, printing nothing; only meth4 returns a value, and it is an instance method.
 */
package Dortarex.Tests.TestClasses;

public class RegisterAllocTester {
    public static void meth1(){
        double a=10.0;
        double c=10.0;
        double aa=a;
        double cc = c;
    }
    public static void meth2(){
        int a=10;
        int c=10;
        int aa=a;
        int cc = c;
        aa=aa;
        cc=cc;
    }
    public static void meth3(){
        int a=10;
        double b=10.0;
        int aa=a;
        double bb = b;
        aa=aa;
        bb=bb;
    }
    
    int meth4(int c){
        // For c = 5 the result is 15.
        c = 10+c;
        return c;
    }
    
    public static void main(String[] args) {
    	
    }
}
