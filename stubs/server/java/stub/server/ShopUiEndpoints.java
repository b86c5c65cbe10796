/*
 * The stand-in server's purchase history (shop, cart and purchase screens): an order recorded each time State grants
 * a book (paid or free), and the signed-in user's orders as PurchaseHistoryActivity reads them.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.List;

final class ShopUiEndpoints {
    private ShopUiEndpoints() {}

    static JsonObject order(String user, JsonObject book, String publisher, String paymentId, double paid, int poNo) {
        return State.obj("user", user, "purchaseId", String.valueOf(poNo), "bookId", book.get("id").getAsInt(),
                "title", book.get("title").getAsString(), "publisherName", publisher, "coverImage", book.get("coverImage").getAsString(),
                "price", book.get("price").getAsDouble(), "paidAmount", paid, "paymentId", paymentId,
                "boughtChapters", book.getAsJsonArray("chapters").size(), "purchasedDate", LocalDate.now().toString());
    }

    /** {purchaseHistory:[{purchaseId,bookId,title,publisherName,coverImage,price,paidAmount,paymentId,boughtChapters,purchasedDate}], status}, newest first. */
    static JsonObject purchaseHistory(List<JsonObject> history, String user) {
        JsonArray list = new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (!history.get(i).get("user").getAsString().equals(user)) continue;
            JsonObject o = history.get(i).deepCopy();
            o.remove("user");
            list.add(o);
        }
        return State.obj("purchaseHistory", list, "status", "OK");
    }

    /** The e-book store's contact form: name and a valid email, kept once per email (a repeat updates the name). */
    static JsonObject contactForm(List<JsonObject> contacts, State.Req r) {
        String name = r.need("name"), email = r.need("email").toLowerCase(java.util.Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new State.Fail(400, "Invalid email");
        contacts.removeIf(c -> c.get("email").getAsString().equals(email));
        contacts.add(State.obj("name", name, "email", email));
        return State.obj("success", "OK", "status", "OK", "requests", contacts.size());
    }
}
