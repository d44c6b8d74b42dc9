// Stand-in for SmartLearn's chat bot server (bot/index.js, started by ChatView from the webserver
// folder). Node only, no packages: POST /process with a form field "query" answers the intent
// BotProcessor handles: askdef (words), wantquiz (subject tags), schooldetail (school, detail),
// or unknown. Intents come from plain keyword rules over the query text.
const http = require('http');
const PORT = 10021;
const SUBJECT_TAGS = {
  'english': 'UseOfEnglish', 'mathematics': 'Mathematics', 'maths': 'Mathematics', 'math': 'Mathematics',
  'physics': 'Physics', 'chemistry': 'Chemistry', 'biology': 'Biology', 'economics': 'Economics',
  'commerce': 'Commerce', 'geography': 'Geography', 'government': 'Government', 'literature': 'LiteratureInEnglish'
};

function intentOf(query) {
  const text = query.toLowerCase().replace(/[?!.]+$/, '').trim();
  let m;
  if (/\b(quiz|test me|ask me)\b/.test(text)) {
    const subject = Object.keys(SUBJECT_TAGS).filter(k => new RegExp('\\b' + k + '\\b').test(text)).map(k => SUBJECT_TAGS[k]);
    return { intent: 'wantQuiz', subject: subject };
  }
  if ((m = text.match(/\b(email|e-mail|phone|telephone|website|web site|site)\b.*\b(?:of|for)\s+(.+)$/))) {
    return { intent: 'schoolDetail', detail: m[1], school: m[2].trim() };
  }
  if ((m = text.match(/^(?:define|what is|what are|who is|meaning of|what is the meaning of)\s+(?:an?\s+|the\s+)?(.+)$/))) {
    return { intent: 'askDef', words: [m[1].trim()] };
  }
  return { intent: 'unknown' };
}

http.createServer((req, res) => {
  if (req.method !== 'POST' || req.url !== '/process') {
    res.writeHead(404); res.end(); return;
  }
  let body = '';
  req.on('data', chunk => { body += chunk; });
  req.on('end', () => {
    const query = new URLSearchParams(body).get('query') || '';
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(intentOf(query)));
  });
}).listen(PORT, '127.0.0.1', () => console.log('bot listening on ' + PORT));
