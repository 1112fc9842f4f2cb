/* The sign-up form's script: its fields, by name, go to the app as one JSON object. */
function submitForm() {
    var data = {};
    var fields = document.querySelectorAll('input, select, textarea');
    for (var i = 0; i < fields.length; i++) {
        if (fields[i].name) {
            data[fields[i].name] = fields[i].value;
        }
    }
    window.ActAndroid.doSubmitApplyFrame(JSON.stringify(data));
}
