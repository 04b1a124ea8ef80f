package garvolor.bkm.autoblurbackgroundchanger;

/**
 * The share screen opened after the cut editor saves; it works as the blur editor's one does.
 */
public class GARVOLOR_ShareDeleteActivity_autocrop extends GARVOLOR_ShareDeleteActivity {
}
