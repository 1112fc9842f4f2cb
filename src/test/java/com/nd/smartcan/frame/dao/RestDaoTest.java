/*
 * Drives a RestDao subclass against two routes on notes.test backed by the static NOTES map. POST
 * stores the JSON body under a new id and echoes it with 201. GET returns a copy of a stored note
 * plus the view query value, or a 404. NoteDao's URI ${NoteBase}notes resolves through the
 * argument bound in routes(), so that binding must exist before any DAO call.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.Response;
import stub.StubServer;

/** A RestDao against the stand-in: what it posts it reads back; an error body becomes a DaoException. */
@RunWith(RobolectricTestRunner.class)
public class RestDaoTest {
    /**
     * Shared by both tests and written only by the POST route.
     */
    private static final Map<String, ObjectNode> NOTES = new ConcurrentHashMap<>();

    public static class Note {
        public String id;
        public String text;
    }

    public static class NoteDao extends RestDao<Note> {
        @Override
        protected String getResourceUri() {
            return "${NoteBase}notes";
        }
    }

    @BeforeClass
    public static void routes() {
        StubServer s = StubServer.start();
        s.route("POST", "notes\\.test", "/v1/notes", r -> {
            ObjectNode note = (ObjectNode) r.json();
            // A note whose text is missing or not a string is refused with 400 before anything is
            // stored.
            if (!note.path("text").isTextual()) {
                return Response.error(400, "NOTE/EMPTY_TEXT", "text required");
            }
            // Ids follow the map's size: the first stored note gets n1, the second n2.
            note.put("id", "n" + (NOTES.size() + 1));
            NOTES.put(note.get("id").asText(), note);
            return Response.json(201, note);
        });
        s.route("GET", "notes\\.test", "/v1/notes/(\\w+)", r -> {
            ObjectNode note = NOTES.get(r.group(1));
            // The view value is put on a deep copy, so the stored note never gains it.
            return note == null ? Response.error(404, "NOTE/NOT_FOUND", r.group(1))
                    : Response.ok(note.deepCopy().put("view", r.query("view")));
        });
        GlobalHttpConfig.bindArgument("NoteBase", "http://notes.test/v1/");
    }

    @Test
    public void postedObjectIsReadBack() throws Exception {
        Note note = new Note();
        note.text = "hello";
        // Posts to the resource URI with no extra arguments and maps the 201 body back into a Note
        // that carries its new id.
        Note created = new NoteDao().post(note, null, Note.class);

        NoteDao dao = new NoteDao();
        // With the object id set, get addresses notes/<id> and the map supplies the view query
        // value.
        dao.setObjId(created.id);
        Note read = dao.get(Collections.<String, Object>singletonMap("view", "full"));
        assertEquals("hello", read.text);
        assertEquals(created.id, read.id);
    }

    @Test
    public void errorBodyBecomesDaoExceptionWithItsCode() {
        try {
            // An empty Note has no text, so the route answers 400.
            new NoteDao().post(new Note(), null, Note.class);
            fail();
        } catch (DaoException e) {
            // The HTTP status and the body's code and message each end up on the exception.
            assertEquals(400, e.getStatus().getCode());
            assertEquals("NOTE/EMPTY_TEXT", e.getExtraErrorInfo().getCode());
            assertEquals("text required", e.getExtraErrorInfo().getMessage());
        }
    }
}
