/*
 * The six-argument constructor fills the basic message fields and leaves date, imageStory,
 * typeStory, text and color null. The eleven-argument constructor runs it first and then sets
 * those five. sentAt and name have no getters.
 */
package my.game.sntat;

/**
 * A private chat message; a story reply ("msgStory") also carries the story's fields.
 */
public class MessagePrivate {
    String message;
    String from;
    String sentAt;
    String image;
    String name;
    String date;
    String imageStory;
    String typeMessage;
    String typeStory;
    String text;
    String color;

    public MessagePrivate(String message, String from, String sentAt, String image, String name, String typeMessage) {
        this.message = message;
        this.from = from;
        this.sentAt = sentAt;
        this.image = image;
        this.name = name;
        this.typeMessage = typeMessage;
    }

    public MessagePrivate(String message, String from, String sentAt, String image, String name, String date,
                          String imageStory, String typeMessage, String typeStory, String text, String color) {
        // Chains to the short constructor so the six shared fields are assigned in one place.
        this(message, from, sentAt, image, name, typeMessage);
        this.date = date;
        this.imageStory = imageStory;
        this.typeStory = typeStory;
        this.text = text;
        this.color = color;
    }

    public String getMessage() {
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getImageStory() {
        return imageStory;
    }

    public String getTypeMessage() {
        return typeMessage;
    }

    /**
     * Returns the same value as getTypeMessage; both read typeMessage.
     */
    public String getType() {
        return typeMessage;
    }

    public String getTypeStory() {
        return typeStory;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
