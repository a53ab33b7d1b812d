/*
 * Holds a role name and a role type, plus an optional second role, as a plain value whose toString
 * prints all three fields.
 */
package ValvoRia;

public class Dependency {
    public String roleName;
    public String roleType;
    public String role2;
    
    Dependency(String roleName, String roleType) {
        this.roleName = roleName;
        this.roleType = roleType;
    }

    Dependency(String roleName, String roleType, String role2) {
        this.roleName = roleName;
        this.roleType = roleType;
        this.role2 = role2;
    }

    /**
     * With the two-argument constructor role2 stays null, so this prints "role2:null".
     */
    public String toString() {
        return "roleName:" + roleName + " roleType:" + roleType + " role2:" + role2;
    }
}
