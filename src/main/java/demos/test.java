/*
 * Prints one of two greetings depending on foo's result, then calls bar and discards its result.
 */
package demos;

public class test{
	 public static void main(String[] args){
		 if(3!=new test().foo()){
		    System.out.println("Hello world");
		 }
		 else
		    System.out.println("Goodbye world");
		 new test().bar();
	 } 
	 
public int foo(){return 0;}
public int bar(){
	int ans;
	for (ans = 0 ; ans < 50; ++ans){
		;
	}
	return ans;
}
}
