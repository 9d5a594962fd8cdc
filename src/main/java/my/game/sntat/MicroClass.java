/*
 * Carries the contents of up to eight microphone slots as flat String fields, three per slot: a
 * bare value, a name and an image. It only stores what its constructors and setters are given;
 * nothing is checked or derived, and no method calls another, so call order does not matter.
 * MicroClass2.initFromBackend reads JSON keys with the same names for slots 1 to 5. It passes the
 * name and image through and hands the bare microN value to Micro.setState as the code.
 */
package my.game.sntat;

public class MicroClass {

    /**
     * For each slot N, microN is the bare value, microNNom the name and microNImage the image.
     * Slots 1 to 5 are declared first and slots 6 to 8 below them.
     */
    String micro1;
    String micro2;
    String micro3;
    String micro4;
    String micro5;
    String micro1Nom;
    String micro2Nom;
    String micro3Nom;
    String micro4Nom;
    String micro5Nom;
    String micro1Image;
    String micro2Image;
    String micro3Image;
    String micro4Image;
    String micro5Image;
    /**
     * Slots 6 to 8 are set only by the 24-argument constructor or by their setters; otherwise they
     * start as null.
     */
    String micro6;
    String micro7;
    String micro8;
    String micro6Nom;
    String micro7Nom;
    String micro8Nom;
    String micro6Image;
    String micro7Image;
    String micro8Image;

    /**
     * Arguments are grouped by kind, not by slot: eight bare values, then eight names, then eight
     * images. So micro1Nom is the ninth argument and micro1Image the seventeenth. Because all of
     * them are Strings, putting a name where an image belongs still compiles.
     */
    public MicroClass(String micro1, String micro2, String micro3, String micro4, String micro5, String micro6, String micro7, String micro8, String micro1Nom, String micro2Nom, String micro3Nom, String micro4Nom, String micro5Nom, String micro6Nom, String micro7Nom, String micro8Nom, String micro1Image, String micro2Image, String micro3Image, String micro4Image, String micro5Image, String micro6Image, String micro7Image, String micro8Image) {
        this.micro1 = micro1;
        this.micro2 = micro2;
        this.micro3 = micro3;
        this.micro4 = micro4;
        this.micro5 = micro5;
        this.micro6 = micro6;
        this.micro7 = micro7;
        this.micro8 = micro8;
        this.micro1Nom = micro1Nom;
        this.micro2Nom = micro2Nom;
        this.micro3Nom = micro3Nom;
        this.micro4Nom = micro4Nom;
        this.micro5Nom = micro5Nom;
        this.micro6Nom = micro6Nom;
        this.micro7Nom = micro7Nom;
        this.micro8Nom = micro8Nom;
        this.micro1Image = micro1Image;
        this.micro2Image = micro2Image;
        this.micro3Image = micro3Image;
        this.micro4Image = micro4Image;
        this.micro5Image = micro5Image;
        this.micro6Image = micro6Image;
        this.micro7Image = micro7Image;
        this.micro8Image = micro8Image;
    }

    /**
     * Five-slot form with the same grouping: values in positions 1 to 5, names in 6 to 10 and
     * images in 11 to 15. It does not touch micro6 to micro8 or their names and images, so those
     * stay null.
     */
    public MicroClass(String micro1, String micro2, String micro3, String micro4, String micro5, String micro1Nom, String micro2Nom, String micro3Nom, String micro4Nom, String micro5Nom, String micro1Image, String micro2Image, String micro3Image, String micro4Image, String micro5Image) {
        this.micro1 = micro1;
        this.micro2 = micro2;
        this.micro3 = micro3;
        this.micro4 = micro4;
        this.micro5 = micro5;
        this.micro1Nom = micro1Nom;
        this.micro2Nom = micro2Nom;
        this.micro3Nom = micro3Nom;
        this.micro4Nom = micro4Nom;
        this.micro5Nom = micro5Nom;
        this.micro1Image = micro1Image;
        this.micro2Image = micro2Image;
        this.micro3Image = micro3Image;
        this.micro4Image = micro4Image;
        this.micro5Image = micro5Image;
    }

    /**
     * The accessors for slots 6 to 8 come first, followed by those for slots 1 to 5; each one just
     * reads or replaces its single field.
     */
    public String getMicro6() {
        return micro6;
    }

    public void setMicro6(String micro6) {
        this.micro6 = micro6;
    }

    public String getMicro7() {
        return micro7;
    }

    public void setMicro7(String micro7) {
        this.micro7 = micro7;
    }

    public String getMicro8() {
        return micro8;
    }

    public void setMicro8(String micro8) {
        this.micro8 = micro8;
    }

    public String getMicro6Nom() {
        return micro6Nom;
    }

    public void setMicro6Nom(String micro6Nom) {
        this.micro6Nom = micro6Nom;
    }

    public String getMicro7Nom() {
        return micro7Nom;
    }

    public void setMicro7Nom(String micro7Nom) {
        this.micro7Nom = micro7Nom;
    }

    public String getMicro8Nom() {
        return micro8Nom;
    }

    public void setMicro8Nom(String micro8Nom) {
        this.micro8Nom = micro8Nom;
    }

    public String getMicro6Image() {
        return micro6Image;
    }

    public void setMicro6Image(String micro6Image) {
        this.micro6Image = micro6Image;
    }

    public String getMicro7Image() {
        return micro7Image;
    }

    public void setMicro7Image(String micro7Image) {
        this.micro7Image = micro7Image;
    }

    public String getMicro8Image() {
        return micro8Image;
    }

    public void setMicro8Image(String micro8Image) {
        this.micro8Image = micro8Image;
    }

    /**
     * Value accessors for slots 1 to 5. A getter returns null here only if a constructor was given
     * null.
     */
    public String getMicro1() {
        return micro1;
    }

    public void setMicro1(String micro1) {
        this.micro1 = micro1;
    }

    public String getMicro2() {
        return micro2;
    }

    public void setMicro2(String micro2) {
        this.micro2 = micro2;
    }

    public String getMicro3() {
        return micro3;
    }

    public void setMicro3(String micro3) {
        this.micro3 = micro3;
    }

    public String getMicro4() {
        return micro4;
    }

    public void setMicro4(String micro4) {
        this.micro4 = micro4;
    }

    public String getMicro5() {
        return micro5;
    }

    public void setMicro5(String micro5) {
        this.micro5 = micro5;
    }

    /**
     * Name accessors for slots 1 to 5, filled from the second block of constructor arguments.
     */
    public String getMicro1Nom() {
        return micro1Nom;
    }

    public void setMicro1Nom(String micro1Nom) {
        this.micro1Nom = micro1Nom;
    }

    public String getMicro2Nom() {
        return micro2Nom;
    }

    public void setMicro2Nom(String micro2Nom) {
        this.micro2Nom = micro2Nom;
    }

    public String getMicro3Nom() {
        return micro3Nom;
    }

    public void setMicro3Nom(String micro3Nom) {
        this.micro3Nom = micro3Nom;
    }

    public String getMicro4Nom() {
        return micro4Nom;
    }

    public void setMicro4Nom(String micro4Nom) {
        this.micro4Nom = micro4Nom;
    }

    public String getMicro5Nom() {
        return micro5Nom;
    }

    public void setMicro5Nom(String micro5Nom) {
        this.micro5Nom = micro5Nom;
    }

    /**
     * Image accessors for slots 1 to 5, filled from the third block of constructor arguments.
     */
    public String getMicro1Image() {
        return micro1Image;
    }

    public void setMicro1Image(String micro1Image) {
        this.micro1Image = micro1Image;
    }

    public String getMicro2Image() {
        return micro2Image;
    }

    public void setMicro2Image(String micro2Image) {
        this.micro2Image = micro2Image;
    }

    public String getMicro3Image() {
        return micro3Image;
    }

    public void setMicro3Image(String micro3Image) {
        this.micro3Image = micro3Image;
    }

    public String getMicro4Image() {
        return micro4Image;
    }

    public void setMicro4Image(String micro4Image) {
        this.micro4Image = micro4Image;
    }

    public String getMicro5Image() {
        return micro5Image;
    }

    public void setMicro5Image(String micro5Image) {
        this.micro5Image = micro5Image;
    }
}
